/*
 * Combines an image view and a crop overlay, inflated from one layout, and converts the overlay's
 * crop window into a rectangle on the full-resolution source image. A bitmap arrives with the
 * sample size it was decoded at. The crop window corners are mapped through the inverse of the
 * image matrix and multiplied by that sample size, then clipped to the source dimensions. That
 * rectangle is compared with the recorded image size to decide whether the crop has any effect,
 * and the callback fires the first time it does. Touch dispatch shows the overlay's dim layer
 * while a finger is down and hands any follow-up scaling to the overlay on release.
 */
package com.alibaba.wow.media.editor.ui.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import com.alibaba.wow.media.editor.AspectRatio
import com.alibaba.wow.media.editor.R
import com.alibaba.wow.media.editor.imageInitAspectRatio
import com.alibaba.wow.media.editor.originImageHeight
import com.alibaba.wow.media.editor.originImageWidth
import com.alibaba.wow.media.editor.ui.crop.callback.OnTriggerEffectActionCallback
import com.alibaba.wow.media.editor.utils.RectUtils
import com.alibaba.wow.media.editor.utils.WowLog

class CropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var mCropImageView: CropImageView
    private lateinit var mCropOverlayView: CropOverlayView
    private var bitmap: Bitmap? = null
    /**
     * Factor between the loaded bitmap and the source image, used to scale mapped points back up
     * to source resolution.
     */
    private var loadSampleSize: Int = 1
    private var degreeRotated = 0
    private val imageInverseMatrix = Matrix()
    private var effectActionCallback: OnTriggerEffectActionCallback? = null
    private var effectActionTriggered = false


    init {
        setupViews()
    }

    /**
     * Recycles the previously held bitmap, so callers must not draw or read it after a new one
     * replaces it.
     */
    private fun clearBitmap() {
        bitmap?.run {
            recycle()
            bitmap = null
        }
        loadSampleSize = 1
        degreeRotated = 0
    }

    private fun setupViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_crop_view, this, true)
        mCropImageView = findViewById(R.id.crop_image_view)
        mCropOverlayView = findViewById(R.id.crop_overlay_view)
        // Both children keep a back-reference to this view. CropImageView needs it to reach the
        // crop window rect and to set the aspect ratio after layout.
        mCropImageView.setCropView(this)
        mCropOverlayView.setCropView(this)
    }

    // Corners of the crop window mapped back into full-resolution bitmap coordinates
    private fun getCropPoints(): FloatArray {
        val cropWindowRect = mCropOverlayView.cropWindowRect
        // Order is top-left, top-right, bottom-right, bottom-left, as x,y pairs.
        val points = FloatArray(8)
        points[0] = cropWindowRect.left
        points[1] = cropWindowRect.top
        points[2] = cropWindowRect.right
        points[3] = cropWindowRect.top
        points[4] = cropWindowRect.right
        points[5] = cropWindowRect.bottom
        points[6] = cropWindowRect.left
        points[7] = cropWindowRect.bottom
        val mImageMatrix = mCropImageView.imageMatrix
        // imageInverseMatrix is overwritten on every call. For example, with an image matrix that
        // only scales by 0.5, a window left edge at 100 px maps to 200 in loaded-bitmap pixels.
        // With loadSampleSize 2, it becomes 400 in source pixels.
        mImageMatrix.invert(imageInverseMatrix)
        imageInverseMatrix.mapPoints(points)
        val newPoints = FloatArray(8)
        for (i in 0..7) {
            newPoints[i] = points[i] * loadSampleSize
        }
        return newPoints
    }

    fun checkCropImageSizeChanged() {
        // Latch: once the crop is seen as changed, the callback has fired and later checks return
        // at once. Nothing in this class clears the flag.
        if (effectActionTriggered) {
            return
        }
        effectActionTriggered = isImageSizeChanged()
        WowLog.debug(TAG, "checkCropImageSizeChanged: isEffectActionTriggered:$effectActionTriggered")
        if (effectActionTriggered) {
            effectActionCallback?.onTriggerEffectAction()
        }
    }

    fun isEffectActionTriggered(): Boolean {
        return effectActionTriggered
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                WowLog.debug(TAG, "onTouchEvent: ACTION_DOWN")
                mCropOverlayView.setDimLayerVisible(true)
                // A new touch cancels any pending overlay scale, so it does not run mid-gesture.
                mCropOverlayView.cancelPostScale()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                WowLog.debug(TAG, "onTouchEvent: ACTION_UP/CANCEL")
                mCropOverlayView.setDimLayerVisible(false)
                // Passes the event on after handling it, so children still receive every action.
                mCropOverlayView.schedulePostScaleIfNeeded()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun isImageSizeChanged(): Boolean {
        val cropRect = getRealCropRectRelativeToBitmap()
        // A missing bitmap gives a null rect, which counts as changed.
        val changed = cropRect == null || cropRect.width() != originImageWidth
                || cropRect.height() != originImageHeight
        WowLog.debug(
            TAG,
            "isImageSizeChanged: $changed  cropRect:$cropRect  originImageWidth:$originImageWidth  originImageHeight:$originImageHeight"
        )
        return changed
    }


    fun setBitmap(bitmap: Bitmap?, loadSampleSize: Int, degreeRotated: Int) {
        if (bitmap == null) {
            WowLog.error(TAG, "setBitmap: bitmap is null")
            return
        }
        // Passing the bitmap already held is a no-op, which also keeps clearBitmap from recycling
        // the bitmap that is about to be shown.
        if (this.bitmap != null && this.bitmap == bitmap) {
            return
        }
        // Stored before the bitmap is shown, e.g. 4000 × 3000 gives about 1.333.
        val aspectRatio = bitmap.width.toFloat() / bitmap.height
        imageInitAspectRatio = aspectRatio
        WowLog.debug(
            TAG,
            "setBitmap:$bitmap aspectRatio:$aspectRatio loadSampleSize:$loadSampleSize degreeRotated:$degreeRotated"
        )
        // Resets the sample size and rotation to their defaults. Both are assigned again below,
        // before the layout block posted by setImageBitmap runs.
        clearBitmap()
        this.bitmap = bitmap
        mCropImageView.setImageBitmap(this.bitmap)
        this.loadSampleSize = loadSampleSize
        this.degreeRotated = degreeRotated

    }

    fun getCropImageView(): CropImageView {
        return mCropImageView
    }

    fun getCropOverlayView(): CropOverlayView {
        return mCropOverlayView
    }

    fun getCurrentScaleValue(): Float {
        return mCropImageView.getCurrentScaleValue()
    }

    fun getDrawableFullyHeight(): Int {
        return mCropImageView.getDrawableFullyHeight()
    }

    fun getDrawableFullyWidth(): Int {
        return mCropImageView.getDrawableFullyWidth()
    }


    fun getRealCropRectRelativeToBitmap(): Rect? {
        if (bitmap == null) {
            return null
        }
        val points = getCropPoints()
        // Bounds for clipping are the source dimensions. For example, a 1000 × 750 loaded bitmap
        // at sample size 4 clips to 4000 × 3000.
        val orgWidth = loadSampleSize * bitmap!!.width
        val orgHeight = loadSampleSize * bitmap!!.height
        val realRect = RectUtils.toClippedRect(
            points,
            orgWidth,
            orgHeight
        )
        WowLog.debug(
            TAG,
            "getRealCropRect: realRect:$realRect  loadedSampleSize:$loadSampleSize  points:${points.contentToString()}  orgWidth:$orgWidth  orgHeight:$orgHeight "
        )
        return realRect
    }

    fun setCropAspectRatio(ratio: AspectRatio) {
        WowLog.debug(TAG, "setCropAspectRatio: $ratio")
        mCropOverlayView.setTargetAspectRatio(ratio)
    }

    fun setIsEffectActionCallback(effectActionCallback: OnTriggerEffectActionCallback) {
        this.effectActionCallback = effectActionCallback
    }

    companion object {
        private const val TAG = "CropView"
    }
}
