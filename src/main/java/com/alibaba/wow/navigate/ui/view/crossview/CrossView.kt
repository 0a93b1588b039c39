/*
 * Stacks two full-size ImageViews in a FrameLayout. One shows a model cross image that
 * AMapModeCrossOverlay renders asynchronously, and the other shows a navi cross bitmap taken
 * directly from AMapNaviCross. Each show method clears the old image, checks its inputs, then
 * makes both the container and the matching child visible. Each hide method sets them to GONE and
 * drops the bitmap. The isHideModelCross flag is shared between hideModelCross and the render
 * callback, so a hide issued before rendering finishes keeps the view hidden. The container is
 * clipped to an outline with square top corners and rounded bottom corners.
 */
package com.alibaba.wow.navigate.ui.view.crossview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView

import com.alibaba.wow.navigate.utils.ScreenUtils
import com.amap.api.maps.AMap
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.view.AMapModeCrossOverlay

class CrossView : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Corner radius in pixels, converted from 8dp and used for both bottom arcs of the outline
     * path.
     */
    private val mRadius = ScreenUtils.dp2px(context, 8f)

    // Clips the view with rounded bottom corners only
    private val mBottomRoundOutlineProvider = object : ViewOutlineProvider() {
        // Example with width 300, height 200 and mRadius 24: the edges run
        // (0,0)→(300,0)→(300,176). The arc in box (252,152,300,200) sweeps 0°→90° to (276,200), a
        // line reaches (24,200), and the arc in box (0,152,48,200) sweeps 90°→180° to (0,176).
        // close() then returns to (0,0).
        override fun getOutline(view: View?, outline: Outline?) {
            val width = view?.width ?: 0
            val height = view?.height ?: 0
            val path = Path().apply {
                moveTo(0f, 0f)
                lineTo(width.toFloat(), 0f)
                lineTo(width.toFloat(), height.toFloat() - mRadius)
                arcTo(
                    RectF(
                        width.toFloat() - 2 * mRadius,
                        height.toFloat() - 2 * mRadius,
                        width.toFloat(),
                        height.toFloat()
                    ),
                    0f,
                    90f
                )
                lineTo(mRadius.toFloat(), height.toFloat())
                arcTo(
                    RectF(
                        0f,
                        height.toFloat() - 2 * mRadius,
                        mRadius * 2f,
                        height.toFloat()
                    ),
                    90f,
                    90f
                )
                close()
            }
            // Outline.setPath is called only on API 30 (R) and newer; on older versions this
            // provider sets no shape.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                outline?.setPath(path)
            }
        }
    }

    private val mModelCrossView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }
    private val mNaviCrossView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    init {

        addView(mModelCrossView)
        // Added second, so within the FrameLayout the navi cross image draws above the model cross
        // image.
        addView(mNaviCrossView)
        clipToOutline = true
        outlineProvider = mBottomRoundOutlineProvider
    }

    private var mAMapModeCrossOverlay: AMapModeCrossOverlay? = null
    /**
     * Set to true by hideModelCross and reset by showModelCross once its inputs pass the null
     * checks; read when the asynchronous bitmap arrives.
     */
    private var isHideModelCross: Boolean = false

    fun hideModelCross() {
        isHideModelCross = true
        visibility = GONE
        mModelCrossView.visibility = GONE
        mModelCrossView.setImageBitmap(null)
    }

    /**
     * Hides the whole container, not only the navi image, so a visible model cross image
     * disappears with it.
     */
    fun hideNaviCross() {
        visibility = GONE
        mNaviCrossView.visibility = GONE
        mNaviCrossView.setImageBitmap(null)
    }

    fun showModelCross(
        aMap: AMap?,
        model: AMapModelCross?,
        bitmapReadyBlock: ((imShow: Boolean, drawableBitmap: Bitmap?) -> Unit)?
    ) {
        mModelCrossView.setImageBitmap(null)

        if (aMap == null) return
        if (model == null) return
        isHideModelCross = false
        try {
            // The overlay is built once with the first non-null aMap and then reused, so later
            // calls render through that first map.
            if (mAMapModeCrossOverlay == null) {
                mAMapModeCrossOverlay = AMapModeCrossOverlay(context, aMap)
            }
            mAMapModeCrossOverlay?.createModelCrossBitMap(model.picBuf1) { drawableBitmap, _ ->
                if (drawableBitmap != null) {
                    // The flag is read when the callback runs. If hideModelCross ran after the
                    // request, the container stays GONE and bitmapReadyBlock receives imShow =
                    // false, yet the bitmap is still set on the hidden ImageView.
                    visibility = if (isHideModelCross.not()) VISIBLE else GONE
                    mModelCrossView.visibility = if (isHideModelCross) GONE else VISIBLE
                    mModelCrossView.setImageBitmap(drawableBitmap)
                    bitmapReadyBlock?.invoke(isHideModelCross.not(), drawableBitmap)
                }
            }
        } catch (e: Throwable) {
            // Exceptions thrown while creating the overlay or starting the render are printed and
            // swallowed, leaving the model image cleared.
            e.printStackTrace()
        }
    }

    fun showNaviCross(aMap: AMap?, model: AMapNaviCross?) {
        mNaviCrossView.setImageBitmap(null)

        if (aMap == null) return
        if (model == null) return
        // A null aMap, model or bitmap leaves the navi image cleared but does not change the
        // container's visibility.
        if (model.bitmap == null) return
        visibility = VISIBLE
        mNaviCrossView.visibility = VISIBLE
        mNaviCrossView.setImageBitmap(model.bitmap)
    }
}
