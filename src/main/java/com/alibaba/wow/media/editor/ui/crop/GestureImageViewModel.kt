/*
 * Turns touch gestures on a CropImageView into an image matrix, and after release animates the
 * image back so it covers the crop window. The matrix shown is always baseMatrix followed by
 * suppMatrix. baseMatrix fits the drawable into the view by scale type. Drags, pinches and the
 * zoom and snap-back animations change only suppMatrix. onTouch feeds CustomGestureDetector, whose
 * callbacks edit suppMatrix and call checkAndDisplayMatrix, which refreshes the edge states that
 * onDrag uses to decide parent interception. On ACTION_UP the gesture scale is compared with a
 * cached fit scale to choose between a zoom that fits the crop window and a translate back to its
 * edges, each run frame by frame as a posted Runnable.
 */
package com.alibaba.wow.media.editor.ui.crop

import android.graphics.Matrix
import android.graphics.Matrix.ScaleToFit
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.ImageView.ScaleType
import com.alibaba.wow.media.editor.ui.crop.callback.OnGestureListener
import com.alibaba.wow.media.editor.ui.crop.callback.OnMatrixChangedListener
import com.alibaba.wow.media.editor.ui.crop.callback.OnScaleChangedListener
import com.alibaba.wow.media.editor.ui.crop.callback.OnViewDragListener
import com.alibaba.wow.media.editor.utils.MatrixUtils
import com.alibaba.wow.media.editor.utils.SDKCompat
import com.alibaba.wow.media.editor.utils.WowLog
import com.alibaba.wow.media.editor.utils.roundToTwoDecimals
import com.google.android.material.animation.MatrixEvaluator
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * 裁剪图片的手势模型，管理图片在裁剪框中的移动、缩放，并在松手后让图片回到裁剪框内，保证裁剪框不留白
 */
class GestureImageViewModel(imageView: CropImageView) : View.OnTouchListener,
    View.OnLayoutChangeListener {
    /**
     * 支持的最小缩放倍数
     */
    private val minScale: Float

    /**
     * 支持的中间缩放倍数
     */
    private val midScale: Float

    /**
     * 支持的最大缩放倍数
     */
    private val maxScale: Float

    /**
     *  裁剪框外边缘一侧状态，还在外面，裁剪框内部或边缘
     */
    companion object {
        private const val TAG = "GestureImageViewModel"

        // 左侧边缘在右侧外面
        const val HORIZONTAL_EDGE_LEFT = 0

        // 右侧边缘在左侧外面
        const val HORIZONTAL_EDGE_RIGHT = 1

        // 在内部，不需要滑动
        const val HORIZONTAL_EDGE_INSIDE = 2
        /**
         * Value -1, returned by getDragOutsideState on either axis when no snap-back is needed,
         * and set by checkMatrixBounds when the image overhangs both the left and right sides of
         * the content area; in onDrag it matches none of the cases that let the parent intercept.
         */
        const val HORIZONTAL_EDGE_NONE = -1

        // 顶部边缘在底部外面
        const val VERTICAL_EDGE_TOP = 0

        // 底部边缘在顶部外面
        const val VERTICAL_EDGE_BOTTOM = 1

        // 在内部，不需要滑动
        const val VERTICAL_EDGE_INSIDE = 2
        /**
         * Holds the same -1 as HORIZONTAL_EDGE_NONE, so trySnapBack's vertical comparison against
         * it matches what getDragOutsideState returns on the vertical axis; checkMatrixBounds
         * never assigns it.
         */
        const val VERTICAL_EDGE_NONE = -1

        /**
         * 手势缩放动画的默认时间
         */
        var defaultZoomDuration = 200L

        /**
         * 图片移动动画的默认时间
         */
        var defaultTranslateDuration = 200L

        /**
         * 默认最小缩放
         */
        var defaultMinScale = 1f

        /**
         * 默认中间缩放
         */
        var defaultMidScale = 1.75f

        /**
         * 默认最大缩放
         */
        var defaultMaxScale = 6f

        /**
         * 默认支持通过手势进行缩放操作
         */
        private const val ENABLE_ZOOM_BY_DEFAULT = true

        private const val ENABLE_DRAG_BY_DEFAULT = true

        private const val ENABLE_FLING_BY_DEFAULT = true

    }

    /**
     * 支持手势进行缩放操作
     */
    private var zoomable = ENABLE_ZOOM_BY_DEFAULT

    /**
     * 手势动画的时间
     */
    private val zoomDuration = defaultZoomDuration

    /**
     * Copied from the companion default when the instance is built, like zoomDuration, so changing
     * defaultTranslateDuration later only affects models created afterwards; TranslateRunnable
     * divides elapsed milliseconds by it.
     */
    private val translateDuration = defaultTranslateDuration

    /**
     * imageView
     */
    private lateinit var imageView: CropImageView

    /**
     * 手势检测器
     */
    private lateinit var scaleDragDetector: CustomGestureDetector

    /**
     * 图片默认的缩放类型
     */
    private var scaleType = ScaleType.FIT_CENTER

    /**
     * 拖动时是否根据图片边缘状态控制父控件拦截事件
     */
    private val parentInterceptEnabled = true

    /**
     * 插值器
     */
    private val interpolator: Interpolator = AccelerateDecelerateInterpolator()
    /**
     * Told of each applied drag with the raw dx and dy before suppMatrix moves; not called while a
     * scale is in progress.
     */
    private var viewDragListener: OnViewDragListener? = null
    /**
     * Written by checkMatrixBounds on every displayed matrix and read by onDrag right after
     * checkAndDisplayMatrix updates it, so it describes the position after the current drag step.
     */
    private var horizontalScrollEdge = HORIZONTAL_EDGE_INSIDE
    /**
     * Vertical counterpart; checkMatrixBounds sets it to top, bottom or inside, never to
     * VERTICAL_EDGE_NONE.
     */
    private var verticalScrollEdge = VERTICAL_EDGE_INSIDE

    /**
     * 这个矩阵对应的是图片经过Framematrix缩放，平移，适应外层Frame之后的变换矩阵
     */
    private val baseMatrix = Matrix()

    /**
     * 这个矩阵对应的是图片通过手势缩放，平移的矩阵
     */
    private val suppMatrix = Matrix()

    /**
     * 最终需要加载到ImageView.setMatrix的矩阵，= baseMatrix(比如适应frame) * suppMatrix(图片手势矩阵)
     */
    private val drawMatrix = Matrix()

    /**
     * 裁剪窗口大小变化之后，图片为了适应新窗口，但是手势还没有变化前的矩阵（加上了对于新窗口的缩放）
     */
    private val fitCropWindowMatrix = Matrix()

    /**
     * fitCropWindowMatrix sx,sy缩放值
     */
    private var fitCropWindowScaleValue = 1f

    /**
     * 上一次触摸事件前后均未处于缩放或拖动状态
     */
    private var atEdge = false

    /**
     * 手势回调：处理拖动、缩放与惯性滑动
     */
    private val gestureListener: OnGestureListener = object : OnGestureListener {
        /**
         * 滑动事件
         * @param dx X 方向移动距离
         * @param dy Y 方向移动距离
         */
        override fun onDrag(dx: Float, dy: Float) {
            // Drags are dropped while a pinch is in progress, because onScale already carries the
            // focus movement as its own dx and dy.
            val isScaling = scaleDragDetector.isScaleInProgress
            WowLog.instance.debug(TAG, true, "onDrag dx:$dx, dy:$dy isScaling:$isScaling")
            if (isScaling) {
                return
            }
            viewDragListener?.onViewDrag(dx, dy)
            // 图片的操作矩阵
            suppMatrix.postTranslate(dx, dy)
            // Refreshes horizontalScrollEdge and verticalScrollEdge before they are read below,
            // then shows baseMatrix followed by suppMatrix.
            checkAndDisplayMatrix()

            /**
             * 根据图片所在边缘与拖动方向，决定是否允许父控件拦截事件
             */
            val parent = imageView.parent as ViewParent
            if (!parentInterceptEnabled) {
                return
            }
            // atEdge comes from the previous touch event, since it is only updated after the
            // detector call. The parent may intercept when the image fits the content width, or
            // when a drag of at least 1 px pulls further toward a gap already showing. For
            // example, horizontalScrollEdge LEFT (image left edge past 0) with dx 3 lets the
            // parent intercept. Every other combination blocks it, HORIZONTAL_EDGE_NONE included.
            if (!scaleDragDetector.isScaleInProgress && !atEdge) {
                if ((horizontalScrollEdge == HORIZONTAL_EDGE_INSIDE) ||
                    (horizontalScrollEdge == HORIZONTAL_EDGE_LEFT && dx >= 1f) ||
                    (horizontalScrollEdge == HORIZONTAL_EDGE_RIGHT && dx <= -1f) ||
                    (verticalScrollEdge == VERTICAL_EDGE_TOP && dy >= 1f) ||
                    (verticalScrollEdge == VERTICAL_EDGE_BOTTOM && dy <= -1f)
                ) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
        }

        /**
         * 缩放事件回调
         * @param scaleFactor   缩放因子
         * @param focusX        焦点 X
         * @param focusY        焦点 Y
         * @param dx            移动事件
         * @param dy            移动事件
         */
        override fun onScale(
            scaleFactor: Float, focusX: Float, focusY: Float,
            dx: Float, dy: Float
        ) {
            // getCurrentScale measures only the gesture matrix, so 1 means no pinch zoom on top of
            // the base fit. Zooming in is accepted while that scale is below maxScale, and zooming
            // out always, with no lower bound here. The check uses the scale from before this
            // step, so at 5.9 a factor of 1.2 lands at 7.08 and only the next zoom-in is refused.
            val currentScale = getCurrentScale()
            if (currentScale < maxScale || scaleFactor < 1.0f) {
                // Listeners hear the factor before the matrix changes. The following postScale
                // about the focus and postTranslate by the focus movement work in view pixels,
                // because suppMatrix is applied after baseMatrix.
                scaleChangeListener?.onScaleChanged(scaleFactor, focusX, focusY)
                // 图片手势操作矩阵
                suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY)
                // 移动
                suppMatrix.postTranslate(dx, dy)
                WowLog.instance.debug(
                    TAG,
                    true,
                    "onScale scaleFactor:$scaleFactor, focusX：$focusX, focusY：$focusY, dx：$dx, dy：$dy  mSupportMatrix:$suppMatrix"
                )
                checkAndDisplayMatrix()
                // 已放大时，通知裁剪框检查图片尺寸变化
                if (currentScale > 1) {
                    // currentScale is the value from before this step, so the crop view is told
                    // only when the image was already zoomed above the base fit.
                    imageView.getCropView()?.checkCropImageSizeChanged()
                }

            } else {
                WowLog.instance.warn(
                    TAG,
                    "onScale scaleFactor:$scaleFactor, focusX：$focusX, focusY：$focusY, dx：$dx, dy：$dy not in scale range, just ignore it."
                )
            }
        }

        // Flings are only logged; no momentum is applied to the matrix.
        override fun onFling(startX: Float, startY: Float, velocityX: Float, velocityY: Float) {
            WowLog.instance.debug(TAG, true, "onFling:$startX, $startY, $velocityX, $velocityY")
        }

        // The first scale step is handled as a normal scale with no focus movement.
        override fun onScaleBegin(scaleFactor: Float, focusX: Float, focusY: Float) {
            onScale(scaleFactor, focusX, focusY, 0.0f, 0.0f)
        }
    }

    /**
     * Registers itself as the view's touch and layout listener; scaleDragDetector is only created
     * when the view is not in the layout editor's edit mode.
     */
    init {
        this.imageView = imageView
        imageView.setOnTouchListener(this)
        imageView.addOnLayoutChangeListener(this)
        if (!imageView.isInEditMode) {
            scaleDragDetector = CustomGestureDetector(
                imageView.context, gestureListener
            )
        }

        /**
         * 设置手势操作的默认缩放级别
         */
        minScale = defaultMinScale
        // Scale limits are read from the companion defaults once, so later changes to those
        // defaults leave this instance unchanged; maxScale bounds zooming in onScale.
        midScale = defaultMidScale
        maxScale = defaultMaxScale
    }

    /**
     * 该函数会刷新drawMatrix, 并更新ImageView.imageMatrix
     */
    private fun checkAndDisplayMatrix() {
        // checkMatrixBounds returns false only when the view has no display rect; the view then
        // keeps its old imageMatrix and the matrix listener hears nothing.
        if (checkMatrixBounds()) {
            applyImageMatrix(computeDrawMatrix())
            WowLog.instance.debug(
                TAG,
                true,
                "checkAndDisplayMatrix mDrawMatrix:$drawMatrix mBaseMatrix:$baseMatrix mSupportMatrix:$suppMatrix"
            )
        } else {
            WowLog.instance.error(TAG, "checkAndDisplayMatrix: checkMatrixBounds failed")
        }
    }

    /**
     * Classifies where the image sits against the crop window on one axis, for snap-back. On X,
     * both image edges left of the crop window's edges (image slid left, gap on the right) gives
     * HORIZONTAL_EDGE_RIGHT, and both to the right gives HORIZONTAL_EDGE_LEFT; Y works the same
     * way with top and bottom. An image that covers both crop edges, one that sits strictly
     * inside, or a missing rect gives -1.
     */
    private fun getDragOutsideState(isXAxis: Boolean): Int {
        val displayRect = getDisplayRect()
        val cropRect = getCropRect()
        WowLog.instance.debug(
            TAG,
            true,
            "checkDragToOutSide displayRect:$displayRect, cropRect:$cropRect"
        )
        if (displayRect != null && cropRect != null) {
            if (isXAxis) {
                //横条屏处理
                //图片左边边界超出裁剪框左边边界, 图片右边边界还在裁剪框左边边界左边，认为移到外面去了
                if (displayRect.left < cropRect.left && displayRect.right < cropRect.right) {
                    return HORIZONTAL_EDGE_RIGHT
                } else if (displayRect.left > cropRect.left && displayRect.right > cropRect.right) {
                    return HORIZONTAL_EDGE_LEFT
                }
            } else {
                //竖条屏处理
                //图片上边边界超出裁剪框，图片下边边界还在裁剪框上边边界上边，认为移到外面去了
                if (displayRect.top < cropRect.top && displayRect.bottom < cropRect.bottom) {
                    return VERTICAL_EDGE_BOTTOM
                } else if (displayRect.top > cropRect.top && displayRect.bottom > cropRect.bottom) {
                    return VERTICAL_EDGE_TOP
                }
            }
        }
        // HORIZONTAL_EDGE_NONE is also the vertical no-snap answer, as both NONE constants are -1.
        return HORIZONTAL_EDGE_NONE
    }

    /**
     * Classifies the displayed image against the padded content area, not the crop window, and
     * stores the result in the two edge fields read by onDrag. When an axis fits, the delta is the
     * shift that would place the image by scale type. With content height 1000, image height 600
     * and top 150 under FIT_CENTER, deltaY = 200 - 150 = 50. When an axis overflows, the delta is
     * the shift that would close the gap showing at one edge.
     */
    private fun checkMatrixBounds(): Boolean {
        val displayRect = getDisplayRect() ?: return false
        val width = displayRect.width()
        val height = displayRect.height()
        val canvasHeight = getContentHeight().toFloat()
        var deltaX = 0.0f
        val deltaY: Float

        //图片高度在容器高度内，竖直居中
        //否则，图片上下边界不能留白
        if (height <= canvasHeight) {
            deltaY = when (scaleType) {
                ScaleType.FIT_START -> 0.0f - displayRect.top
                ScaleType.FIT_END -> canvasHeight - height - displayRect.top
                else -> (canvasHeight - height) / 2 - displayRect.top
            }
            verticalScrollEdge = VERTICAL_EDGE_INSIDE
        } else {
            //如果图片上边界越过容器上边界，则Y边界不能超出容器
            if (displayRect.top > 0.0f) {
                verticalScrollEdge = VERTICAL_EDGE_TOP
                deltaY = 0.0f - displayRect.top
            } else if (displayRect.bottom < canvasHeight) {
                verticalScrollEdge = VERTICAL_EDGE_BOTTOM
                deltaY = canvasHeight - displayRect.bottom
            } else {
                verticalScrollEdge = VERTICAL_EDGE_INSIDE
                deltaY = 0.0f
            }
        }
        val canvasWidth = getContentWidth().toFloat()
        if (width <= canvasWidth) {
            deltaX = when (scaleType) {
                ScaleType.FIT_START -> 0.0f - displayRect.left
                ScaleType.FIT_END -> canvasWidth - width - displayRect.left
                else -> (canvasWidth - width) / 2 - displayRect.left
            }
            horizontalScrollEdge = HORIZONTAL_EDGE_INSIDE
        } else if (displayRect.left > 0.0f) {
            horizontalScrollEdge = HORIZONTAL_EDGE_LEFT
            deltaX = 0.0f - displayRect.left
        } else if (displayRect.right < canvasWidth) {
            horizontalScrollEdge = HORIZONTAL_EDGE_RIGHT
            deltaX = canvasWidth - displayRect.right
        } else {
            // Overhanging both sides gives HORIZONTAL_EDGE_NONE, while the vertical branch gives
            // VERTICAL_EDGE_INSIDE in the same situation; onDrag lets the parent intercept for
            // INSIDE but not for NONE.
            horizontalScrollEdge = HORIZONTAL_EDGE_NONE
        }
        WowLog.instance.debug(
            TAG,
            true,
            "checkMatrixBounds: deltaX:" + deltaX + ", deltaY:" + deltaY +
                    " mVerticalScrollEdge:" + verticalScrollEdge + " mHorizontalScrollEdge:" + horizontalScrollEdge
        )
        // Every path past the null check reports success.
        return true
    }

    /**
     * The crop window rect from the view is compared directly with getDisplayRect, so both are
     * used as the same coordinate space.
     */
    private fun getCropRect(): RectF? {
        return imageView.getCropWindowRect()
    }

    /**
     * 获取当前图片的显示区域
     */
    private fun getDisplayRect(): RectF? {
        return imageView.getDisplayRect()
    }

    /**
     * Writes into the shared drawMatrix. baseMatrix comes first and suppMatrix is applied after
     * it, so without rotation a point maps as x' = suppSx * (baseSx * x + baseTx) + suppTx.
     * Callers holding the returned object see it change on the next call.
     */
    private fun computeDrawMatrix(): Matrix {
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(suppMatrix)
        return drawMatrix
    }

    /**
     * 获取能填满裁剪窗口的图片矩阵
     * @param targetCropWindowRect
     */
    private fun getFillCropWindowMatrix(targetCropWindowRect: RectF): Matrix {
        // Builds the gesture matrix that makes the image cover the target window, starting from
        // the current suppMatrix. finalScale is the larger ratio of window to display size, never
        // below 1, so the image only grows. Display 800x600 and window 1000x500 give ratios 1.25
        // and 0.83, so the scale is 1.25 and the image becomes 1000x750. Scaling about the display
        // centre keeps that centre fixed, so translating by the difference of centres lines both
        // up. With no display rect an identity matrix comes back.
        val currentDisplayRect = getDisplayRect() ?: return Matrix()
        WowLog.instance.info(
            TAG,
            "getFillCropWindowMatrix displayRect:${currentDisplayRect}  targetCropWindowRect:${targetCropWindowRect}"
        )
        val targetWindowHeight = targetCropWindowRect.height()
        val targetWindowWidth = targetCropWindowRect.width()
        val displayWidth = currentDisplayRect.width()
        val displayHeight = currentDisplayRect.height()
        val widthScale = targetWindowWidth / displayWidth
        val heightScale = targetWindowHeight / displayHeight
        val finalScale = max(max(widthScale, heightScale), 1f)
        WowLog.instance.info(
            TAG,
            "getFillCropWindowMatrix targetWidth:${targetWindowWidth} targetHeight:${targetWindowHeight} displayWidth:${displayWidth} displayHeight:${displayHeight} scaleWidth:${widthScale} scaleHeight:${heightScale} scale:${finalScale}"
        )

        // 创建目标矩阵
        val fillMatrix = Matrix(suppMatrix)
        // 计算需要缩放的参数
        val scale = finalScale

        // 先将图片缩放至指定大小
        fillMatrix.postScale(scale, scale, currentDisplayRect.centerX(), currentDisplayRect.centerY())

        // 再移动图片，将其完全套入指定区域内
        val translateX = targetCropWindowRect.centerX() - currentDisplayRect.centerX()
        val translateY = targetCropWindowRect.centerY() - currentDisplayRect.centerY()
        fillMatrix.postTranslate(translateX, translateY)

        WowLog.instance.debug(TAG, true, "getFillCropWindowMatrix scale:${scale} fillMatrix:${fillMatrix}")
        return fillMatrix
    }

    /**
     * 计算让图片适应裁剪框的矩阵，并缓存下来
     * @param currentDisplayRect
     * @param targetCropWindowRect   目标裁剪框位置
     */
    private fun getFitCropWindowMatrix(
        currentDisplayRect: RectF?,
        targetCropWindowRect: RectF?
    ): Matrix {
        // Same construction as getFillCropWindowMatrix but without the floor of 1, so it can
        // shrink as well as grow, and it caches the result. Display 400x300 and window 500x500
        // give max(1.25, 1.67) = 1.67, an image of about 667x500. A null rect returns a plain copy
        // of suppMatrix and leaves the cache untouched.
        val fillMatrix = Matrix(suppMatrix)
        if (targetCropWindowRect == null || currentDisplayRect == null) {
            return fillMatrix
        }
        // 计算需要缩放的参数
        val scale = max(
            targetCropWindowRect.width() / currentDisplayRect.width(),
            targetCropWindowRect.height() / currentDisplayRect.height()
        )
        // 先将图片缩放至指定大小
        fillMatrix.postScale(scale, scale, currentDisplayRect.centerX(), currentDisplayRect.centerY())

        // 再移动图片，将其完全套入指定区域内
        val translateX = targetCropWindowRect.centerX() - currentDisplayRect.centerX()
        val translateY = targetCropWindowRect.centerY() - currentDisplayRect.centerY()
        fillMatrix.postTranslate(translateX, translateY)

        //这里缓存一下，适应cropWindow的matrix矩阵
        fitCropWindowScaleValue = MatrixUtils.getMatrixValue(fillMatrix, Matrix.MSCALE_X)
        // The cached scale is MSCALE_X of the gesture matrix only. onTouch compares
        // getCurrentScale against it on ACTION_UP, and the two agree when there is no rotation.
        fitCropWindowMatrix.set(fillMatrix)
        WowLog.instance.info(
            TAG,
            "getFitCropWindowMatrix  scale:${scale}" +
                    "  mFitCropWindowScaleValue:${fitCropWindowScaleValue}" +
                    " mFitCropWindowMatrix:$fitCropWindowMatrix"
        )
        return fillMatrix
    }

    /**
     * Height inside the vertical padding; before layout the view height is 0, so this is 0 or
     * negative.
     */
    private fun getContentHeight(): Int {
        return imageView.height - imageView.paddingTop - imageView.paddingBottom
    }

    private fun getContentWidth(): Int {
        return imageView.width - imageView.paddingLeft - imageView.paddingRight
    }

    /**
     * Returns true for every scale type except MATRIX, for which it throws
     * IllegalArgumentException, so setScaleType never stores MATRIX.
     */
    private fun checkScaleType(scaleType: ScaleType): Boolean {
        if (scaleType != ScaleType.MATRIX) {
            return true
        }
        throw IllegalArgumentException("ScaleType.MATRIX is not supported")
    }

    /**
     * Every displayed matrix passes through here. The listener gets the display rect read back
     * from the view after the new imageMatrix is set, and is skipped when that rect is null.
     */
    private fun applyImageMatrix(matrix: Matrix) {
        imageView.imageMatrix = matrix
        if (matrixChangeListener != null) {
            val rectF = getDisplayRect()
            if (rectF != null) {
                matrixChangeListener?.onMatrixChanged(rectF)
            }
        }
    }

    /**
     * Runs on ACTION_UP to slide the image back toward the crop window on each axis that
     * getDragOutsideState finds outside. For an image slid left, baseTx 50, suppSx 2 and suppTx
     * -500 put its left edge at 2*50 - 500 = -400. With targetRight 500 and a current width of
     * 800, translateX = 500 - 800 + 500 - 100 = 100, which moves the right edge to 500. Returns
     * true only when a TranslateRunnable was posted.
     */
    private fun trySnapBack(v: View): Boolean {
        val cropWindowRect = getCropRect()
        if (cropWindowRect != null && !cropWindowRect.isEmpty) {
            var isSnapBack = false
            val dragOutsideStateX = getDragOutsideState(true)
            val dragOutsideStateY = getDragOutsideState(false)
            WowLog.instance.debug(
                TAG,
                true,
                "trySnapBack checkDragToOutSide isDragToOutSideX:$dragOutsideStateX isDragToOutSideY:$dragOutsideStateY mSupportMatrix:$suppMatrix mBaseMatrix:$baseMatrix"
            )
            //表示需要回弹
            if (dragOutsideStateX != HORIZONTAL_EDGE_NONE || dragOutsideStateY != VERTICAL_EDGE_NONE) {
                val targetBottom = cropWindowRect.bottom
                val targetTop = cropWindowRect.top
                val targetLeft = cropWindowRect.left
                val targetRight = cropWindowRect.right
                val baseTy = MatrixUtils.getMatrixValue(baseMatrix, Matrix.MTRANS_Y)
                val suppTy = MatrixUtils.getMatrixValue(suppMatrix, Matrix.MTRANS_Y)
                val suppSy = MatrixUtils.getMatrixValue(suppMatrix, Matrix.MSCALE_Y)
                val baseTx = MatrixUtils.getMatrixValue(baseMatrix, Matrix.MTRANS_X)
                val suppTx = MatrixUtils.getMatrixValue(suppMatrix, Matrix.MTRANS_X)
                val suppSx = MatrixUtils.getMatrixValue(suppMatrix, Matrix.MSCALE_X)
                WowLog.instance.debug(
                    TAG,
                    true,
                    "trySnapBack baseTY:${baseTy}, suppTy:${suppTy}, suppSy:${suppSy}, baseTX:${baseTx}, suppTX:${suppTx}, suppSX:${suppSx}"
                )
                val currentHeight = imageView.getImageCurrentHeight()
                val currentWidth = imageView.getImageCurrentWidth()
                // An axis reported as -1 keeps a zero shift, so the animation may move along one
                // axis only.
                var translateX = 0.0f
                var translateY = 0.0f
                when (dragOutsideStateX) {
                    HORIZONTAL_EDGE_RIGHT -> {
                        translateX = (targetRight - currentWidth) - suppTx - baseTx * suppSx
                    }
                    // For an image slid right, the shift puts the left edge, suppSx * baseTx +
                    // suppTx, on the crop window's left. With baseTx 50, suppSx 1.5, suppTx 20 and
                    // targetLeft 60 it is 60 - 20 - 75 = -35.
                    HORIZONTAL_EDGE_LEFT -> {
                        translateX = (targetLeft - suppTx - baseTx * suppSx)
                    }
                }
                when (dragOutsideStateY) {
                    VERTICAL_EDGE_TOP -> {
                        translateY = (targetTop - suppTy - baseTy * suppSy)
                    }
                    // Mirrors the right-edge case, putting the top at targetBottom minus
                    // getImageCurrentHeight().
                    VERTICAL_EDGE_BOTTOM -> {
                        translateY = (targetBottom - currentHeight - suppTy - baseTy * suppSy)
                    }
                }
                WowLog.instance.debug(
                    TAG,
                    true,
                    "trySnapBack translateX:${translateX}, translateY:${translateY}"
                )
                // The shift is not applied now; it is queued on the view, and the Runnable adds it
                // to suppMatrix frame by frame.
                v.post(TranslateRunnable(translateX, translateY))
                isSnapBack = true
            }
            return isSnapBack
        }
        return false
    }

    /**
     * Rebuilds baseMatrix from the drawable's intrinsic size and the padded view size, and does
     * nothing when there is no drawable. It only writes baseMatrix; the view shows the new base
     * after the next applyImageMatrix.
     */
    private fun updateBaseMatrix(drawable: Drawable?) {
        drawable ?: return
        val viewWidth = getContentWidth()
        val viewHeight = getContentHeight()
        val drawableWidth = drawable.intrinsicWidth
        val drawableHeight = drawable.intrinsicHeight
        baseMatrix.reset()
        val widthScale = viewWidth / drawableWidth.toFloat()
        val heightScale = viewHeight / drawableHeight.toFloat()
        // CENTER keeps the intrinsic size and centres it. CENTER_CROP scales by the larger ratio
        // to cover the view. CENTER_INSIDE uses the smaller ratio capped at 1, so it never
        // enlarges.
        if (scaleType == ScaleType.CENTER) {
            baseMatrix.postTranslate(
                (viewWidth - drawableWidth) / 2.00f,
                (viewHeight - drawableHeight) / 2.00f
            )
        } else if (scaleType == ScaleType.CENTER_CROP) {
            val scale = max(widthScale, heightScale)
            baseMatrix.postScale(scale, scale)
            baseMatrix.postTranslate(
                (viewWidth - (drawableWidth * scale)) / 2.0f,
                (viewHeight - (drawableHeight * scale)) / 2.0f
            )
        } else if (scaleType == ScaleType.CENTER_INSIDE) {
            val scale = min(1.0f, min(widthScale, heightScale))
            baseMatrix.postScale(scale, scale)
            baseMatrix.postTranslate(
                (viewWidth - (drawableWidth * scale)) / 2.0f,
                (viewHeight - (drawableHeight * scale)) / 2.0f
            )
        } else {
            // The FIT types map the drawable into a target inset by 10% of the view width on the
            // left and right and spanning the full height. With view 1000x800 and drawable
            // 2000x1000 the target is 100..900 by 0..800. FIT_CENTER then takes min(800/2000,
            // 800/1000) = 0.4, giving 800x400 centred at top 200.
            val initialCropWindowPaddingRatio = 0.1f
            val padding = initialCropWindowPaddingRatio * viewWidth
            val viewRect = RectF(0F, 0F, drawableWidth.toFloat(), drawableHeight.toFloat())
            val targetRect =
                RectF(padding, 0F, viewWidth.toFloat() - padding, viewHeight.toFloat())
            WowLog.instance.info(
                TAG,
                "updateBaseMatrix: tempSrc:${viewRect} tempDst:${targetRect} padding:${padding} initialCropWindowPaddingRatio:${initialCropWindowPaddingRatio} mScaleType:${scaleType}"
            )
            // 目标区域左右各留出 padding
            when (scaleType) {
                ScaleType.FIT_CENTER -> {
                    baseMatrix.setRectToRect(
                        viewRect, targetRect,
                        ScaleToFit.CENTER
                    )
                    WowLog.instance.info(
                        TAG,
                        "updateBaseMatrix FIT_CENTER: mBaseMatrix:${baseMatrix}"
                    )
                }
                ScaleType.FIT_START -> {
                    baseMatrix.setRectToRect(
                        viewRect, targetRect,
                        ScaleToFit.START
                    )
                }
                ScaleType.FIT_END -> {
                    baseMatrix.setRectToRect(viewRect, targetRect, ScaleToFit.END)
                }
                // FIT_XY stretches to the target on each axis independently, so the aspect ratio
                // is not kept.
                ScaleType.FIT_XY -> {
                    baseMatrix.setRectToRect(
                        viewRect,
                        targetRect,
                        ScaleToFit.FILL
                    )
                }
                else -> {
                }
            }
        }

    }

    /**
     * 获取图片最终矩阵
     *
     * @param matrix 矩阵
     */
    fun getDrawMatrixInto(matrix: Matrix): Matrix {
        // Recomputes baseMatrix followed by suppMatrix and copies it into the caller's matrix, so
        // the caller's object does not change later.
        matrix.set(computeDrawMatrix())
        return matrix
    }

    /**
     * 获取图片最终矩阵
     */
    fun getDrawMatrix(): Matrix {
        // Returns the internal drawMatrix as last computed, without recomputing; it changes
        // whenever computeDrawMatrix runs again.
        return drawMatrix
    }

    /**
     * 获取当前图片的缩放倍数
     */
    fun getCurrentScale(): Float {
        // Scale of the gesture matrix alone, taken as the length of its first column, so rotation
        // does not change it: sx 1.2 with skew 1.6 gives sqrt(1.44 + 2.56) = 2. The base fit is
        // not included, so 1 means no gesture zoom.
        val sx = MatrixUtils.getMatrixValue(suppMatrix, Matrix.MSCALE_X)
        val ky = MatrixUtils.getMatrixValue(suppMatrix, Matrix.MSKEW_Y)
        val scaleX = (Math.pow(sx.toDouble(), 2.0)).toFloat()
        val scaleY = (Math.pow(ky.toDouble(), 2.0)).toFloat()
        return sqrt((scaleX + scaleY).toDouble()).toFloat()
    }

    /**
     * 获取手势矩阵
     *
     * @param matrix 矩阵
     */
    fun getSuppMatrixInto(matrix: Matrix): Matrix {
        // Copies rather than exposing suppMatrix, so callers cannot alter the gesture state
        // through the result.
        matrix.set(suppMatrix)
        return matrix
    }


    /**
     * 是否支持手势缩放
     */
    fun isZoomable(): Boolean {
        return zoomable
    }

    /**
     * 改变图片的手势缩放、滑动，并显示图片，支持动画
     *
     * @param scaleX 缩放 X
     * @param scaleY 缩放 Y
     * @param centerX 焦点 X
     * @param centerY 焦点 Y
     * @param dx  偏移 X
     * @param dy  偏移 Y
     * @param isCropWindowChanged 是否是适应新的cropWindow矩阵
     */
    fun postImageScaleAndTranslate(
        scaleX: Float,
        scaleY: Float,
        centerX: Float,
        centerY: Float,
        dx: Float,
        dy: Float,
        isCropWindowChanged: Boolean
    ) {
        // The end state is the current gesture matrix scaled about (centerX, centerY) and then
        // shifted, all in view pixels; the animation toward it runs later, from suppMatrix.
        val endMatrix = Matrix(suppMatrix)
        endMatrix.postScale(scaleX, scaleY, centerX, centerY)
        endMatrix.postTranslate(dx, dy)

        // 当裁剪框发生变化时保留最新的矩阵参数
        if (isCropWindowChanged) {
            // After a crop window change the cached fit scale follows the same zoom. A cache of
            // 1.2 with scale 1.5 becomes 1.8, and ACTION_UP zooms back to fit whenever the gesture
            // scale drops below it.
            fitCropWindowScaleValue *= max(scaleX, scaleY)
            fitCropWindowMatrix.set(endMatrix)
            WowLog.instance.info(
                TAG,
                "postImageScaleAndTranslate mFitCropWindowScaleValue:$fitCropWindowScaleValue mFitCropWindowMatrix:$fitCropWindowMatrix"
            )
        }
        WowLog.instance.debug(
            TAG,
            true,
            "postImageScaleAndTranslate scaleX:$scaleX scaleY:$scaleY centerX:$centerX centerY:$centerY dx:$dx dy:$dy startMatrix:$suppMatrix  endMatrix:$endMatrix"
        )
        imageView.post(AnimatedZoomRunnable(suppMatrix, endMatrix))
    }

    fun resetSuppMatrix() {
        // Drops all gesture zoom and panning, shows the base fit at once without animation, and
        // then refreshes the edge states for onDrag.
        suppMatrix.reset()
        applyImageMatrix(computeDrawMatrix())
        checkMatrixBounds()
    }

    fun scaleImageToFillCropWindow(targetCropWindowRect: RectF) {
        // 获取填满裁剪窗口最终矩阵
        val finalMatrix = getFillCropWindowMatrix(targetCropWindowRect)
        // 计算并执行动画
        imageView.post(AnimatedZoomRunnable(suppMatrix, finalMatrix))
        // 保存适应裁剪窗口矩阵
        fitCropWindowMatrix.set(finalMatrix)
        // The cache is written right after posting, before any frame runs, so an ACTION_UP during
        // the animation already compares against the new fill scale.
        fitCropWindowScaleValue = MatrixUtils.getMatrixValue(finalMatrix, Matrix.MSCALE_X)
        WowLog.instance.debug(
            TAG,
            true,
            "scaleImageToFillCropWindow mFitCropWindowScaleValue:$fitCropWindowScaleValue mSupportMatrix:$suppMatrix  mFitCropWindowMatrix:$fitCropWindowMatrix"
        )
    }

    /**
     * 设置手势矩阵
     * @param matrix  Matrix
     *
     * @return 是否设置成功
     */
    fun setSuppMatrix(matrix: Matrix): Boolean {
        // Without a drawable nothing is stored and false comes back; otherwise the matrix is
        // copied and displayed at once.
        if (imageView.drawable == null) {
            return false
        }
        suppMatrix.set(matrix)
        checkAndDisplayMatrix()
        return true
    }

    /**
     * 手势矩阵变化的监听
     */
    private var matrixChangeListener: OnMatrixChangedListener? = null

    fun setOnMatrixChangeListener(onMatrixChangeListener: OnMatrixChangedListener) {
        matrixChangeListener = onMatrixChangeListener
    }

    /**
     * 手势缩放监听
     */
    private var scaleChangeListener: OnScaleChangedListener? = null

    fun setOnScaleChangeListener(onScaleChangeListener: OnScaleChangedListener) {
        scaleChangeListener = onScaleChangeListener
    }

    /**
     * 设置手势滑动的监听
     *
     * @param onViewDragListener 手势滑动监听
     */
    fun setOnViewDragListener(onViewDragListener: OnViewDragListener) {
        viewDragListener = onViewDragListener
    }

    /**
     * 自定义图片的放缩类型，不允许直接设置 Matrix
     * @param scaleType ScaleType
     */
    fun setScaleType(scaleType: ScaleType) {
        // Throws for MATRIX through checkScaleType. Passing the current type does nothing; any
        // other type rebuilds the base fit.
        if (checkScaleType(scaleType) && scaleType != this.scaleType) {
            this.scaleType = scaleType
            updateMatrixState()
        }
    }

    /**
     * 支持手势缩放操作
     */
    fun setZoomable(zoomable: Boolean) {
        // Also gates onTouch, which ignores all events while zoom is off.
        this.zoomable = zoomable
        updateMatrixState()
    }

    /**
     * With zoom on, the base is rebuilt and the combined matrix shown, keeping the current
     * gesture. With zoom off, suppMatrix is reset to identity and baseMatrix is left as it was.
     */
    fun updateMatrixState() {
        if (zoomable) {
            updateBaseMatrix(imageView.drawable)
            checkAndDisplayMatrix()
        } else {
            resetSuppMatrix()
        }
    }

    /**
     * 布局变化之后重新计算基础矩阵
     */
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Only a real change of bounds rebuilds baseMatrix. imageMatrix is not reapplied here, so
        // the new base shows on the next gesture, animation frame or updateMatrixState.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            updateBaseMatrix(imageView.drawable)
        }
    }

    /**
     * 处理图片的触摸事件
     * @param v
     * @param event
     * @return
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Returns whatever the gesture detector reports. Nothing is handled when zoom is off or
        // there is no drawable, and atEdge then keeps its old value.
        var handled = false
        if (zoomable && imageView.drawable != null) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    //按下事件，要禁止父亲拦截touch事件
                    WowLog.instance.debug(TAG, true, "onTouch ACTION_DOWN")
                    // The parent is blocked from the first touch so it cannot take a gesture on
                    // the image; onDrag may later let it intercept again.
                    v.parent?.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // 手指抬起或事件取消时，检查缩放并让图片回到裁剪框内
                    WowLog.instance.debug(TAG, true, "onTouch ACTION_UP/CANCEL")
                    // Chooses the correction after release. If the gesture zoom is below the
                    // cached fit scale and the image no longer covers the crop window on both
                    // axes, it animates to getFitCropWindowMatrix. If the image still covers both
                    // axes, or the zoom is not below the cache, it only snaps the edges back.
                    // Below the cache with a missing rect, neither happens.
                    val lastScale: Float = getCurrentScale()
                    WowLog.instance.debug(
                        TAG,
                        true,
                        "onTouch image ACTION_UP, currentScale:$lastScale mFitCropWindowScaleValue:$fitCropWindowScaleValue  mFitCropWindowMatrix:$fitCropWindowMatrix"
                    )
                    // 这里当两个缩放比例非常接近的时候，就类似，1.75/1.74这种类似的情况的时候，认为是相同的。
                    if (lastScale.roundToTwoDecimals() < fitCropWindowScaleValue.roundToTwoDecimals()) {
                        WowLog.instance.debug(
                            TAG,
                            true,
                            "onTouch image ACTION_UP, trigger zoom to fill the crop window, startMatrix:$suppMatrix  endMatrix:$fitCropWindowMatrix"
                        )
                        // 当松手后如果展示图小于最初始的摆放状态，就触发一次缩放让图片完全填满裁剪窗口
                        val cropWindowRect = getCropRect()
                        val displayRect = getDisplayRect()
                        if (displayRect != null && cropWindowRect != null) {
                            // Width and height are both checked, since covering one axis still
                            // leaves a gap in the window.
                            if (displayRect.width() >= cropWindowRect.width() && displayRect.height() >= cropWindowRect.height()) {
                                WowLog.instance.verbose(
                                    TAG,
                                    true,
                                    "display rect bigger than crop window, just snap to edge"
                                )
                                trySnapBack(v)
                            } else {
                                // Also refreshes the cached fit scale and matrix from the current
                                // display rect, so the next release compares against this fit.
                                val fitMatrix =
                                    getFitCropWindowMatrix(displayRect, cropWindowRect)
                                WowLog.instance.verbose(
                                    TAG,
                                    true,
                                    "zoom to fit the crop window, mSupportMatrix:$suppMatrix  fitCropWindowMatrix:$fitMatrix"
                                )
                                // 执行一次缩放动画，让图片始终填满裁剪窗口
                                v.post(AnimatedZoomRunnable(suppMatrix, fitMatrix))
                            }
                        }
                    } else {
                        //否则，尝试回到裁剪框内
                        WowLog.instance.debug(TAG, true, "trigger snap to crop window edge")
                        trySnapBack(v)
                    }
                }
            }
            // Try the Scale/Drag detector
            val isScaling = scaleDragDetector.isScaleInProgress
            // Scale and drag flags are read before and after the detector runs. atEdge is true
            // only when the event neither ended nor started a scale or drag, and onDrag reads it
            // during the next event.
            val isDragging = scaleDragDetector.isDragging
            // scaleDragDetector.onTouchEvent会调用onDrag和onScale
            handled = scaleDragDetector.onTouchEvent(event)
            val noScale = !(isScaling || scaleDragDetector.isScaleInProgress)
            val noDrag = !(isDragging || scaleDragDetector.isDragging)
            atEdge = noScale && noDrag
        }
        return handled
    }

    /**
     * 矩阵缩放动画
     */
    inner class AnimatedZoomRunnable(private val startMatrix: Matrix, private val endMatrix: Matrix) :
        Runnable {
        /**
         * The start time is taken when the Runnable is built, so time spent in the view's queue
         * before the first frame counts toward the duration.
         */
        private var startTime: Long

        init {
            this.startTime = System.currentTimeMillis()
            WowLog.instance.info(
                TAG,
                "AnimatedZoomRunnable: startMatrix:$startMatrix endMatrix:$endMatrix"
            )
        }

        private fun getInterpolatedTime(): Float {
            // Progress is elapsed milliseconds over zoomDuration, clamped to 1 and then eased. 100
            // ms of 200 gives 0.5, which AccelerateDecelerateInterpolator keeps at 0.5; 50 ms
            // gives 0.25, eased to about 0.15.
            val t =
                min(1f, (System.currentTimeMillis() - startTime) * 1f / zoomDuration)
            return interpolator.getInterpolation(t)
        }

        override fun run() {
            val t = getInterpolatedTime()
            val evaluator = MatrixEvaluator()
            // Each frame replaces suppMatrix with the interpolation between the two matrices, so a
            // drag applied between frames is overwritten.
            val matrix = evaluator.evaluate(t, startMatrix, endMatrix)
            suppMatrix.set(matrix)
            val drawMatrix = computeDrawMatrix()
            applyImageMatrix(drawMatrix)

            //不是最后一帧
            if (t < 1f) {
                // Frames are reposted until progress reaches 1. The last frame lands exactly on
                // endMatrix and then tells the crop view to recheck the image size.
                SDKCompat.instance.postOnAnimation(imageView, this)
            } else {
                WowLog.instance.info(TAG, "AnimatedZoomRunnable: end")
                imageView.getCropView()?.checkCropImageSizeChanged()
            }
        }
    }

    /**
     * 图片回到裁剪框边缘时的平移动画
     */
    inner class TranslateRunnable(private val dx: Float, private val dy: Float) : Runnable {
        private var startTime: Long = System.currentTimeMillis()
        /**
         * totalDx and totalDy hold how much of the shift has already been added, since each frame
         * adds only the increment.
         */
        private var totalDx: Float = 0.0f
        private var totalDy: Float = 0.0f

        init {
            WowLog.instance.info(TAG, "TranslateRunnable: dx:$dx, dy:$dy")
        }

        private fun getInterpolatedTime(): Float {
            val elapsed = System.currentTimeMillis() - startTime
            val t = min(1f, elapsed * 1f / translateDuration)
            return interpolator.getInterpolation(t)
        }

        override fun run() {
            // 插值后的进度，0.0 到 1.0
            val t = getInterpolatedTime()
            // The increment is the eased target so far minus what was already added. For dx 100
            // and progress 0.3, 0.8 and 1 the frames add 30, 50 and 20, summing to exactly 100.
            // Because frames only add, drags made during the animation are kept.
            val currentDx = dx * t - totalDx
            val currentDy = dy * t - totalDy
            suppMatrix.postTranslate(currentDx, currentDy)
            val drawMatrix = computeDrawMatrix()
            applyImageMatrix(drawMatrix)
            // 不是最后一帧
            if (t < 1f) {
                // The totals matter only while more frames follow; the final frame ends the
                // animation and tells the crop view to recheck the image size.
                totalDx += currentDx
                totalDy += currentDy
                SDKCompat.instance.postOnAnimation(imageView, this)
            } else {
                WowLog.instance.info(TAG, "TranslateRunnable: end")
                imageView.getCropView()?.checkCropImageSizeChanged()
            }
        }
    }

}
