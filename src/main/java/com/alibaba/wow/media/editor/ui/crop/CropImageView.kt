/*
 * Shows the image to be cropped through an explicit image matrix and reports where the drawable
 * currently sits on screen and how large it is drawn. Scale and translate gestures, resetting and
 * fill-to-window requests are forwarded to a GestureImageViewModel built with this view, while the
 * matrix itself is read back through imageMatrix. Setting a bitmap records its pixel size in
 * shared editor state and, after the next layout pass, records the initial displayed size and asks
 * the owning CropView to apply the first AspectRatio value. setCropView must be called before a
 * bitmap is set, or that last step is skipped.
 */
package com.alibaba.wow.media.editor.ui.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.alibaba.wow.media.editor.AspectRatio
import com.alibaba.wow.media.editor.initImageDisplayHeight
import com.alibaba.wow.media.editor.initImageDisplayWidth
import com.alibaba.wow.media.editor.originImageHeight
import com.alibaba.wow.media.editor.originImageWidth
import com.alibaba.wow.media.editor.utils.MatrixUtils
import com.alibaba.wow.media.editor.utils.WowLog

class CropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Scratch rect shared by mapDrawableRect and getDisplayRect. Both return this same instance,
     * so a caller holding the result sees it overwritten by the next call to either method.
     */
    private var displayRect = RectF()
    private var gestureViewModel: GestureImageViewModel? = GestureImageViewModel(this)
    private var cropView: CropView? = null
    private var bitmap: Bitmap? = null

    init {
        // Calls super directly so the image is positioned only by the matrix; without MATRIX scale
        // type the matrix would not be used to draw the image.
        super.setScaleType(ImageView.ScaleType.MATRIX)
    }

    fun setCropView(cropView: CropView) {
        this.cropView = cropView
    }

    fun updateGesture(
        scaleX: Float,
        scaleY: Float,
        centerX: Float,
        centerY: Float,
        dx: Float,
        dy: Float,
        isCropWindowChanged: Boolean
    ) {
        gestureViewModel?.postImageScaleAndTranslate(
            scaleX,
            scaleY,
            centerX,
            centerY,
            dx,
            dy,
            isCropWindowChanged
        )
    }

    fun resetGestureState() {
        gestureViewModel?.resetSuppMatrix()
    }

    /**
     * With no drawable there are no bounds to fit against, so the request is logged and dropped
     * instead of being forwarded.
     */
    fun scaleImageToFillCropWindow(targetRect: RectF) {
        if (drawable == null) {
            WowLog.warn(TAG, "scaleImageToFillCropWindow: drawable is null, skip scaling")
            return
        }
        gestureViewModel?.scaleImageToFillCropWindow(targetRect)
    }

    /**
     * Maps the drawable's intrinsic bounds through the given matrix rather than the current one.
     * This lets a caller test where the image would land before applying that matrix. It returns
     * null when there is no drawable.
     */
    fun mapDrawableRect(matrix: Matrix): RectF? {
        drawable?.run {
            displayRect.set(0f, 0f, intrinsicWidth.toFloat(), intrinsicHeight.toFloat())
            matrix.mapRect(displayRect)
            return displayRect
        }
        return null
    }

    fun getCropView(): CropView? {
        return this.cropView
    }

    fun getCropWindowRect(): RectF? {
        return this.cropView?.getCropOverlayView()?.cropWindowRect
    }

    fun getCurrentScaleValue(): Float {
        // Falls back to 1 when the view model has been cleared.
        val scale = gestureViewModel?.getCurrentScale() ?: 1f
        WowLog.debug(TAG, "getCurrentScaleValue scale:$scale")
        return scale
    }

    fun getDisplayRect(): RectF? {
        drawable?.run {
            displayRect.set(0f, 0f, intrinsicWidth.toFloat(), intrinsicHeight.toFloat())
            imageMatrix.mapRect(displayRect)
            return displayRect
        }
        WowLog.warn(TAG, "getDisplayRect: drawable is null")
        return null
    }


    /**
     * Returns 0 when there is no drawable. The current-size methods below then also return 0.
     */
    fun getDrawableFullyHeight(): Int {
        return drawable?.intrinsicHeight ?: 0
    }

    fun getDrawableFullyWidth(): Int {
        return drawable?.intrinsicWidth ?: 0
    }


    /**
     * Uses only the Y scale entry of imageMatrix. For example, a drawable 1000 px high with
     * MSCALE_Y 0.5 gives 500 px.
     */
    fun getImageCurrentHeight(): Float {
        val originHeight = getDrawableFullyHeight()
        val scaleY = MatrixUtils.getMatrixValue(imageMatrix, Matrix.MSCALE_Y)
        val currentHeight = originHeight * scaleY
        WowLog.debug(
            TAG,
            "getImageCurrentHeight currentHeight:$currentHeight originHeight:$originHeight scaleY:$scaleY"
        )
        return currentHeight
    }

    fun getImageCurrentWidth(): Float {
        val originWidth = getDrawableFullyWidth()
        val scaleX = MatrixUtils.getMatrixValue(imageMatrix, Matrix.MSCALE_X)
        val currentWidth = originWidth * scaleX
        WowLog.debug(
            TAG,
            "getImageCurrentWidth currentWidth:$currentWidth  originWidth:$originWidth scaleX:$scaleX"
        )
        return currentWidth
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        // The super call has already run, so a null bitmap still reaches the base view. The
        // recorded sizes and the bitmap field keep their old values.
        if (bm == null) {
            WowLog.error(TAG, "setImageBitmap: bm is null")
            return
        }
        this.bitmap = bm
        // These globals hold the loaded bitmap's own pixel size. CropView.isImageSizeChanged
        // compares the crop rect against them.
        originImageWidth = bm.width
        originImageHeight = bm.height
        WowLog.info(
            TAG,
            "setImageBitmap current imageMatrix:${imageMatrix}  originImageWidth:$originImageWidth originImageHeight:$originImageHeight"
        )
        // Wait for layout so the displayed size reflects the applied matrix
        post {
            // Runs inside the posted block so the matrix state and the sizes read below reflect
            // the layout pass. Read synchronously, they could still hold the previous image's
            // values.
            gestureViewModel?.updateMatrixState()
            initImageDisplayWidth = this.getImageCurrentWidth()
            initImageDisplayHeight = this.getImageCurrentHeight()
            WowLog.debug(
                TAG,
                "setImageBitmap initImageDisplayWidth:${initImageDisplayWidth} initImageDisplayHeight:$initImageDisplayHeight"
            )
            // Resets the crop window to the first declared ratio each time a new bitmap is laid
            // out.
            cropView?.setCropAspectRatio(AspectRatio.values()[0])
        }
    }

    override fun setImageMatrix(matrix: Matrix?) {
        super.setImageMatrix(matrix)
    }


    companion object {
        private const val TAG = "CropImageView"
    }

}
