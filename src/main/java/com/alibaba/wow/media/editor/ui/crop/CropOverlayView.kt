/*
 * Draws a crop window over an image and lets one finger resize it by dragging its corners or
 * edges. onDraw dims everything outside cropWindowRect, then adds the frame and corner marks, plus
 * grid lines while the dim layer is shown. Every change to the window goes through
 * setCropWindowRect, which rebuilds the touch bands, grid points and corner clip rects from it.
 * setTargetAspectRatio must run after layout, since initCropWindow sizes the container from width
 * and height; it fits targetWindowRect into that container and asks the linked CropView's image to
 * fill it. After a drag, schedulePostScaleIfNeeded can post postScaleRunnable, which animates the
 * window to a recomputed target and rescales the image to match.
 */
package com.alibaba.wow.media.editor.ui.crop

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator

import com.alibaba.wow.media.editor.AspectRatio
import com.alibaba.wow.media.editor.R
import com.alibaba.wow.media.editor.initImageDisplayHeight
import com.alibaba.wow.media.editor.initImageDisplayWidth
import com.alibaba.wow.media.editor.utils.RectFEvaluator
import com.alibaba.wow.media.editor.utils.RectUtils
import com.alibaba.wow.media.editor.utils.WowLog
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 裁剪框覆盖视图，显示裁剪框、网格、遮罩等 UI 元素。
 *
 * 负责：
 * - 绘制裁剪框四角标记
 * - 绘制裁剪框边框
 * - 绘制网格线（辅助构图）
 * - 绘制遮罩层（裁剪框外区域）
 * - 处理拖拽事件（调整裁剪框的边和角）
 *
 * @see CropView
 * @see CropImageView
 */
class CropOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * DEBUG gates the animation in animateCropWindowRect; the WowLog calls in this class are not
     * checked against it.
     */
    companion object {
        private const val TAG = "CropOverlayView"

        /**
         * 是否打印调试日志
         */
        const val DEBUG = true
    }

    // 颜色相关
    private val frameCornersPaint by lazy {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.apply {
            color = resources.getColor(
                R.color.crop_overlay_corner_border, context.theme
            )
            // This reads cornerBorderHeight, which initResources sets in init; the lazy delegate
            // defers the read until the first draw, so the value is already loaded.
            strokeWidth = cornerBorderHeight
            style = Paint.Style.STROKE
        }
    }

    private val frameRectPaint by lazy {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.apply {
            color = resources.getColor(
                R.color.crop_overlay_rect_stroke, context.theme
            )
            strokeWidth = resources.getDimension(R.dimen.crop_overlay_rect_stroke_width)
            style = Paint.Style.STROKE
        }
    }

    private val gridPaint by lazy {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.apply {
            color = resources.getColor(
                R.color.crop_overlay_grid_stroke, context.theme
            )
            strokeWidth = resources.getDimension(R.dimen.crop_overlay_grid_stroke_width)
            style = Paint.Style.STROKE
        }
    }

    /**
     * Refilled by updateGridPoints on every window change; findTouchHandle reads cornerPoints as
     * four x,y pairs, one per corner handle 0-3.
     */
    private var cornerPoints: FloatArray? = null
    private var edgePoints: FloatArray? = null

    /** 裁剪框上下左右边的起始基本距离值 */
    private var horizontalPadding = 0f
    /**
     * Both paddings are reassigned in initCropWindow, and updateTargetCropWindow subtracts each of
     * them twice to get the space the window may fill.
     */
    private var verticalPadding = 0f

    /** 裁剪框角落的矩形宽度 */
    private var rectCornerWidth = 0f

    /** 裁剪框拖拽时，上下左右最大的边界，不允许超出这个区域 */
    private val maxCropWindowContainerRect = RectF()

    /** 目标最佳位置，裁剪框和图片都会平滑动画移动到这个位置 */
    private val targetWindowRect = RectF()

    /** 手动拖拽时能够改变裁剪框的最大区域 */
    private val maxValidCropWindowRect = RectF()

    /** 目标裁剪窗口的比例（默认 4:3） */
    private var targetAspectRatio = AspectRatio.ASPECT_RATIO_4x3.ratioValue

    /** 是否固定裁剪窗口的宽高比（不允许手动调整） */
    private var fixAspectRatio = true

    /** 目标裁剪窗口的宽高比是否和当前宽高比不一致 */
    private var cropWindowAspectRatioChanged = false

    /** 裁剪框的最大宽度 */
    private var cropWindowWidth = 0f

    /** 裁剪框的最大高度 */
    private var cropWindowHeight = 0f

    /** 裁剪框角落边框的高度，用于绘制边框 */
    private var cornerBorderHeight = 0f

    /** 裁剪框角落边框的宽度，用于绘制边框 */
    private var cornerBorderWidth = 0f

    /**
     * Endpoints for Canvas.drawLines, four floats per line, with horizontal rows first and
     * vertical columns after; allocated on the first non-empty window.
     */
    private var grid_points: FloatArray? = null
    /**
     * These three flags come from boolean resources in initResources and decide what
     * drawCropOverlay paints; the grid also needs dimLayerVisible.
     */
    private var showCropFrame = false
    private var showCropGrid = false
    private var showCropRectCorner = false
    /**
     * Set by setCropView; all calls into the image go through it with safe calls, so without it
     * getImageDisplayRect yields null and the image is never rescaled.
     */
    private var cropView: CropView? = null

    /** 半透明遮罩层颜色 */
    private var dimColor = 0

    /** 灰色遮罩层 Alpha，出现时 */
    private var dimAlphaOnTouch = 0

    /** 灰色遮罩层 Alpha，消失时 */
    private var dimAlphaAfterTouch = 255

    /**
     * The live crop window in view coordinates; only setCropWindowRect should write it, so that
     * the touch bands, grid and corner clips derived from it stay in step.
     */
    val cropWindowRect = RectF()
    /**
     * -1 marks that no drag is active; ACTION_DOWN stores the touch only while the value is still
     * negative, and ACTION_UP resets it.
     */
    private var lastTouchX = -1f
    private var lastTouchY = -1f
    /**
     * Scratch rect in moveCropWindowEdge that holds the proposed window until the bounds check
     * accepts it side by side.
     */
    private val tempRect = RectF()
    /**
     * Pixel radius around each corner within which findTouchHandle picks that corner; a point 60
     * or more from every corner gets no corner.
     */
    private val touchRadius: Float = 60f

    /** 记录当前用户手指点中的是哪个边角/边框 */
    private var currentTouchCornerIndex = -1

    /** 手势是否启用 */
    private var touchEnabled = false

    /** 灰色遮罩层是否可见 */
    private var dimLayerVisible = false

    /** 最小宽度默认值 */
    private var minCropWindowSize = 0f
    /**
     * Minimum window size enforced by moveCropWindowEdge; setTargetAspectRatio stretches one of
     * them by the ratio for fixed shapes.
     */
    private var cropWindowMinWidth = 0f
    private var cropWindowMinHeight = 0f
    /**
     * Number of interior grid lines in each direction; two of each splits the window into thirds.
     */
    private var grid_row_count = 2
    private var grid_column_count = 2

    /** 绘制裁剪框四角边框用的矩形 */
    private var frameRect = RectF()
    /**
     * Rects removed from the canvas clip in drawCropFrameCorners; updateFrameRects places them so
     * that only the four corner pieces of frameRect are left.
     */
    private var topDimRect = RectF()
    private var rightDimRect = RectF()
    private var leftDimRect = RectF()
    private var bottomDimRect = RectF()
    /**
     * setCropWindowRect grows and shrinks the window by rectCornerWidth to get these; a touch
     * between them lands on the frame, and a touch inside the inner one is inside the window.
     */
    private val touchOuterRect = RectF()
    private val touchInnerRect = RectF()
    /**
     * Runs a second after schedulePostScaleIfNeeded finds the window or image off target; the
     * target is refreshed first because the animation and scaleImageView both read
     * targetWindowRect.
     */
    private val postScaleRunnable: Runnable = Runnable {
        updateTargetCropWindow()
        animateCropWindowRect(cropWindowRect, targetWindowRect)
        scaleImageView()
    }

    /**
     * Resources must be loaded before the lazy paints are first used, because frameCornersPaint
     * takes its stroke width from cornerBorderHeight.
     */
    init {
        initResources()
    }

    /**
     * 绘制裁剪框四角的边框部分
     */
    private fun drawCropFrameCorners(canvas: Canvas) {
        // save and restore keep the DIFFERENCE clips from reaching anything drawn after this
        // method.
        canvas.save()
        canvas.clipRect(topDimRect, Region.Op.DIFFERENCE)
        canvas.clipRect(rightDimRect, Region.Op.DIFFERENCE)
        canvas.clipRect(leftDimRect, Region.Op.DIFFERENCE)
        canvas.clipRect(bottomDimRect, Region.Op.DIFFERENCE)
        // frameRect is stroked in full, but the clips leave only the corner segments visible.
        canvas.drawRect(
            frameRect, frameCornersPaint
        )
        canvas.restore()
    }

    private fun drawCropOverlay(canvas: Canvas) {
        // The grid shows only while the dim layer is in its touch state.
        if (showCropGrid && dimLayerVisible) {
            drawGrid(canvas)
        }
        if (showCropFrame) {
            canvas.drawRect(cropWindowRect, frameRectPaint)
        }
        if (showCropRectCorner) {
            drawCropFrameCorners(canvas)
        }
    }

    private fun drawDimLayer(canvas: Canvas) {
        canvas.save()
        // Everything outside the crop window is painted with dimColor, whose alpha
        // setDimLayerVisible switches, so the image shows through the window unchanged.
        canvas.clipRect(cropWindowRect, Region.Op.DIFFERENCE)
        canvas.drawColor(dimColor)
        canvas.restore()
    }

    private fun drawGrid(canvas: Canvas) {
        if (grid_points != null) {
            canvas.drawLines(grid_points!!, gridPaint)
        }
    }

    /**
     * 根据手指点击的(x, y)坐标，计算离裁剪框哪个边（四角和四边，共8个位置）最近，返回相应的信息
     *
     * @param x X轴坐标
     * @param y Y轴坐标
     * @return 共8个位置 0-7，顺时针顺序，左上角为起始0，-1表示不在裁剪框内，8表示在裁剪框内
     */
    private fun findTouchHandle(x: Float, y: Float): Int {
        // Corner handles 0-3 come from the nearest corner point inside touchRadius; edge handles
        // are 4 left, 5 top, 6 right and 7 bottom. For a window from (100,100) to (500,400) with
        // rectCornerWidth 20, the outer band spans 80..520 by 80..420 and the inner rect spans
        // 120..480 by 120..380.
        var index = -1
        if (touchInnerRect.contains(x, y)) {
            index = 8
        } else if (touchOuterRect.contains(x, y)) {
            // Starting the minimum at touchRadius means a corner wins only when it is closer than
            // 60 px; on a tie the earlier corner is kept.
            var minDistance: Float = touchRadius
            var i = 0
            while (i < 8) {
                val distance = sqrt(
                    (x - cornerPoints!![i]).pow(2) + (y - cornerPoints!![i + 1]).pow(2)
                )
                if (distance < minDistance) {
                    minDistance = distance
                    // i steps over x,y pairs, so i / 2 is the corner number.
                    index = i / 2
                }
                i += 2
            }
            // Each edge strip lies between the inner rect's corners, so a point in it returns its
            // edge even if a corner was in range. In the example above, (90, 250) returns 4 and
            // (300, 90) returns 5.
            if (x < touchInnerRect.left && x > touchOuterRect.left && y > touchInnerRect.top && y < touchInnerRect.bottom) {
                return 4
            }
            if (x > touchInnerRect.left && x < touchInnerRect.right && y > touchOuterRect.top && y < touchInnerRect.top) {
                return 5
            }
            if (x > touchInnerRect.right && x < touchOuterRect.right && y > touchInnerRect.top && y < touchInnerRect.bottom) {
                return 6
            }
            if (x > touchInnerRect.left && x < touchInnerRect.right && y > touchInnerRect.bottom && y < touchOuterRect.bottom) {
                return 7
            }
        }
        // Points outside the outer band return -1.
        return index
    }

    /**
     * minCropWindowSize is two corner widths plus cornerBorderWidth, so a window of that size
     * still leaves touchInnerRect cornerBorderWidth wide instead of turned inside out.
     */
    private fun initResources() {
        // dimColor keeps this resource's alpha until setDimLayerVisible first replaces it.
        dimColor = context.getColor(R.color.background_primary)
        cornerBorderHeight = resources.getDimension(R.dimen.crop_overlay_corner_border_height)
        cornerBorderWidth = resources.getDimension(R.dimen.crop_overlay_corner_border_width)
        rectCornerWidth = resources.getDimension(R.dimen.crop_overlay_rect_corner_width)
        minCropWindowSize = rectCornerWidth * 2 + cornerBorderWidth
        cropWindowMinWidth = minCropWindowSize
        cropWindowMinHeight = minCropWindowSize
        grid_row_count = resources.getInteger(R.integer.crop_overlay_grid_row_count)
        grid_column_count = resources.getInteger(R.integer.crop_overlay_grid_column_count)
        dimAlphaOnTouch = resources.getInteger(R.integer.crop_overlay_dim_layer_alpha_on_touch)
        dimAlphaAfterTouch = resources.getInteger(R.integer.crop_overlay_dim_layer_alpha_after_touch)
        showCropFrame = resources.getBoolean(R.bool.crop_overlay_show_crop_frame)
        showCropGrid = resources.getBoolean(R.bool.crop_overlay_show_crop_grid)
        showCropRectCorner = resources.getBoolean(R.bool.crop_overlay_show_crop_rect_corner)
    }

    /**
     * 根据目标宽高比，初始化裁剪框的位置
     */
    private fun initCropWindow() {
        // This needs the view measured; before layout, width and height are 0 and the container
        // becomes an inverted rect.
        horizontalPadding = 0.1f * width
        verticalPadding = 12f
        maxCropWindowContainerRect.set(
            horizontalPadding, verticalPadding, (width - horizontalPadding), (height - verticalPadding)
        )
        // Here the window jumps straight to the target, without the animation used after drags.
        updateTargetCropWindow()
        setCropWindowRect(
            targetWindowRect.left, targetWindowRect.top, targetWindowRect.right, targetWindowRect.bottom, "initCropWindow"
        )
        postInvalidate()

        WowLog.logger.debug(TAG, "initCropWindow mCropWindowRect: $cropWindowRect  mTargetAspectRatio: $targetAspectRatio isFixAspectRatio: $fixAspectRatio")
    }

    private fun getImageDisplayRect(): RectF? {
        val displayRect = cropView?.getCropImageView()?.getDisplayRect()
        WowLog.logger.debug(TAG, "getImageDisplayRect rect: $displayRect")
        return displayRect
    }

    /**
     * 可以手动拖拽时，根据 ImageView 显示在屏幕上的区域，计算最大的区域
     */
    private fun refreshMaxValidCropWindowRect() {
        // With no image rect, the empty RectF does not intersect anything, and RectF.intersect
        // then leaves the rect unchanged, so the limit stays at the whole container.
        val displayRect: RectF = getImageDisplayRect() ?: RectF()

        // 获取裁剪框和 ImageView 显示区域的交集，得到相交的区域，获得的区域就是手动拖拽时允许改变裁剪框大小的区域
        maxValidCropWindowRect.set(maxCropWindowContainerRect)
        maxValidCropWindowRect.intersect(displayRect)

        WowLog.logger.debug(
            TAG,
            "refreshMaxValidCropWindowRect mMaxValidCropWindowRect: $maxValidCropWindowRect mMaxCropWindowContainerRect: $maxCropWindowContainerRect  displayRect: $displayRect"
        )
    }

    /**
     * 以动画方式将裁剪框从 srcRectF 过渡到 dstRectF
     */
    private fun animateCropWindowRect(srcRectF: RectF, dstRectF: RectF) {
        WowLog.logger.debug(TAG, "scaleCropWindowRectWithAnimation srcRectF: $srcRectF dstRectF: $dstRectF")
        if (DEBUG) {
            // On each frame the evaluator interpolates from srcRectF to dstRectF by the linear
            // fraction and writes the result through setCropWindowRect, so the touch bands and
            // grid follow the moving window over 200 ms.
            val rectEvaluator = RectFEvaluator()
            val rectValueAnimator = ValueAnimator.ofFloat(0f, 1f)
            rectValueAnimator.duration = 200
            rectValueAnimator.interpolator = LinearInterpolator()
            rectValueAnimator.addUpdateListener { animation: ValueAnimator ->
                val newRectF = rectEvaluator.evaluate(animation.animatedFraction, srcRectF, dstRectF)
                setCropWindowRect(
                    newRectF.left, newRectF.top, newRectF.right, newRectF.bottom, "scaleCropWindowRectWithAnimation"
                )
                postInvalidate()
            }
            rectValueAnimator.start()
        }
    }

    private fun scaleImageView() {
        // The image is scaled about the current window centre by the larger factor and shifted by
        // the centre offset. With a 400x300 window and an 800x600 target at the same centre, both
        // factors are 2, dx and dy are 0, and the image doubles in size.
        val scaleX = targetWindowRect.width() / cropWindowRect.width()
        val scaleY = targetWindowRect.height() / cropWindowRect.height()
        val ratioCurrent = cropWindowRect.width() / cropWindowRect.height()
        val ratioExpect = targetWindowRect.width() / targetWindowRect.height()
        val targetCurrentCenterX = (targetWindowRect.left + targetWindowRect.right) / 2f
        val targetCurrentCenterY = (targetWindowRect.top + targetWindowRect.bottom) / 2f
        val lastCenterX = (cropWindowRect.left + cropWindowRect.right) / 2f
        val lastCenterY = (cropWindowRect.top + cropWindowRect.bottom) / 2f
        val dx: Float = targetCurrentCenterX - lastCenterX
        val dy: Float = targetCurrentCenterY - lastCenterY

        WowLog.logger.debug(
            TAG,
            "scaleImageViewWithAnimation  scaleX:" + scaleX + " scaleY:" + scaleY + "  dx:" + dx + " dy:" + dy + " ratioCurrent:" + ratioCurrent + " " + "isCropWindowAspectRatioChanged:" + cropWindowAspectRatioChanged + "  mCropWindowRect: " + cropWindowRect + "  initImageDisplayWidth:" + initImageDisplayWidth + " " + "initImageDisplayHeight:" + initImageDisplayHeight + " mTargetWindowRect: " + targetWindowRect + " "
        )
        // Passing the same max factor for both axes keeps the image's proportions.
        cropView?.getCropImageView()?.updateGesture(
            max(scaleX, scaleY),
            max(scaleX, scaleY),
            cropWindowRect.centerX(),
            cropWindowRect.centerY(),
            dx,
            dy,
            cropWindowAspectRatioChanged,
        )
    }

    /**
     * 更新裁剪框四角边框的绘制区域，
     * 四个矩形用于在绘制时裁掉各边中间的部分，只留下四个角
     */
    private fun updateFrameRects() {
        // 在裁剪框的基础上向外扩展半个边框线宽
        frameRect = RectF(cropWindowRect)
        // Growing the rect by half the corner stroke width puts the inner edge of the stroke on
        // the window edge, so the corner marks sit just outside the window.
        frameRect.apply {
            left = left - cornerBorderHeight / 2
            right = right + cornerBorderHeight / 2
            top = top - cornerBorderHeight / 2
            bottom = bottom + cornerBorderHeight / 2
        }

        // topDimRect and rightDimRect span the full height and meet near centreX, together
        // covering the columns between rectCornerWidth from each end. With window x 0..400, stroke
        // 4, cornerBorderWidth 4 and rectCornerWidth 20, frameRect runs from -2 to 402, topDimRect
        // from 18 to 200 and rightDimRect from 200 to 382.
        topDimRect.set(frameRect)
        topDimRect.apply {
            left = left + rectCornerWidth
            right = right - (cornerBorderWidth / 2 + cropWindowRect.width() / 2)

            top = top - rectCornerWidth
            bottom = bottom + rectCornerWidth
        }

        rightDimRect.set(frameRect)
        rightDimRect.apply {
            left = left + (cornerBorderWidth / 2 + cropWindowRect.width() / 2)
            right = right - rectCornerWidth

            top = top - rectCornerWidth
            bottom = bottom + rectCornerWidth
        }

        // leftDimRect and bottomDimRect do the same for rows, so after all four clips only squares
        // rectCornerWidth deep remain at the corners, and the stroke shows as an L shape in each.
        leftDimRect.set(frameRect)
        leftDimRect.apply {
            left = left - rectCornerWidth
            right = right + rectCornerWidth

            top = top + rectCornerWidth
            bottom = bottom - (cornerBorderWidth / 2 + cropWindowRect.height() / 2)
        }

        bottomDimRect.set(frameRect)
        bottomDimRect.apply {
            left = left - rectCornerWidth
            right = right + rectCornerWidth

            top = top + (cornerBorderWidth / 2 + cropWindowRect.height() / 2)
            bottom = bottom - rectCornerWidth
        }
    }

    /**
     * 裁剪框的四个边根据手指位移动了
     *
     * @param touchX 手指所在的X轴坐标
     * @param touchY 手指所在的Y轴坐标
     */
    private fun moveCropWindowEdge(touchX: Float, touchY: Float) {
        // The proposed rect starts as the current window, so a handle index outside 0-7 leaves the
        // window as it is.
        tempRect.set(cropWindowRect)

        // 裁剪框左右两边X轴的最大范围
        val minX: Float = maxValidCropWindowRect.left
        val maxX: Float = maxValidCropWindowRect.right
        // 裁剪框上下两边Y轴的最大范围
        val minY: Float = maxValidCropWindowRect.top
        val maxY: Float = maxValidCropWindowRect.bottom

        // clampedY is touchY clamped to maxValidCropWindowRect.top..bottom and clampedX is touchX
        // clamped to left..right.
        var clampedY: Float = if (touchY < minY) minY else touchY
        // 裁剪框的上下边界不能超过可拖拽的最大区域
        clampedY = if (clampedY > maxY) maxY else clampedY
        // 裁剪框的左右边界不能超过可拖拽的最大区域
        var clampedX: Float = if (touchX < minX) minX else touchX
        clampedX = if (clampedX > maxX) maxX else clampedX

        WowLog.logger.debug(
            TAG,
            "updateCropViewRect touchX:" + touchX + " touchY:" + touchY + " x:" + clampedX + " y:" + clampedY + " mCurrentTouchCornerIndex:" + currentTouchCornerIndex + "  " + "\n mMaxValidCropWindowRect:" + maxValidCropWindowRect + "  mTempRect:" + tempRect + "  isFixAspectRatio:" + fixAspectRatio
        )
        // Handles 0-3 are corners, treated as top-left, top-right, bottom-right and bottom-left;
        // 4-7 are the left, top, right and bottom edges. Each case only builds the proposed rect
        // in tempRect.
        when (currentTouchCornerIndex) {
            0 -> {
                // With a fixed ratio the new top decides the height and the width follows. With
                // ratio 4/3, bottom 1050 and clampedY 750, the height is 300 and the width 400, so left =
                // right - 400. In free mode the raw touchX is used, and the bounds check below
                // limits it.
                val left = if (fixAspectRatio) {
                    val tempWidth = (cropWindowRect.bottom - clampedY) * targetAspectRatio
                    cropWindowRect.right - tempWidth
                } else touchX
                tempRect.set(left, clampedY, cropWindowRect.right, cropWindowRect.bottom)
            }

            // Top-right corner: the new top sets the height, and in fixed mode the width grows
            // rightward from the fixed left edge.
            1 -> {
                val right = if (fixAspectRatio) {
                    val tempWidth = (cropWindowRect.bottom - clampedY) * targetAspectRatio
                    cropWindowRect.left + tempWidth
                } else touchX
                tempRect.set(cropWindowRect.left, clampedY, right, cropWindowRect.bottom)
            }

            // Bottom-right corner: the height is measured down from the fixed top, and the width
            // extends right from the fixed left.
            2 -> {
                val right = if (fixAspectRatio) {
                    val tempWidth = (clampedY - cropWindowRect.top) * targetAspectRatio
                    cropWindowRect.left + tempWidth
                } else touchX
                tempRect.set(cropWindowRect.left, cropWindowRect.top, right, clampedY)
            }

            // Bottom-left corner: this mirrors case 2, keeping the right edge fixed.
            3 -> {
                val left = if (fixAspectRatio) {
                    val tempWidth = (clampedY - cropWindowRect.top) * targetAspectRatio
                    cropWindowRect.right - tempWidth
                } else touchX
                tempRect.set(left, cropWindowRect.top, cropWindowRect.right, clampedY)
            }

            4 -> {
                // A fixed-ratio edge drag changes the width and shrinks or grows the height evenly
                // about the centre. With right 900, clampedX 500, ratio 4/3 and current height 600,
                // tempHeight is 300, so top moves down and bottom moves up by 150 each.
                val topAndBottomYOffset = if (fixAspectRatio) {
                    val tempHeight = (cropWindowRect.right - clampedX) / targetAspectRatio
                    (cropWindowRect.height() - tempHeight) / 2
                } else 0f
                tempRect.set(
                    clampedX,
                    cropWindowRect.top + topAndBottomYOffset,
                    cropWindowRect.right,
                    cropWindowRect.bottom - topAndBottomYOffset
                )
            }

            // Top edge: in fixed mode the width follows the new height and changes evenly about
            // the centre; in free mode only the top moves.
            5 -> {
                val leftAndRightOffset = if (fixAspectRatio) {
                    val tempWidth = (cropWindowRect.bottom - clampedY) * targetAspectRatio
                    (cropWindowRect.width() - tempWidth) / 2
                } else 0f
                tempRect.set(
                    cropWindowRect.left + leftAndRightOffset,
                    clampedY,
                    cropWindowRect.right - leftAndRightOffset,
                    cropWindowRect.bottom
                )
            }

            // Right edge: this mirrors case 4, with the height derived from the distance to the
            // fixed left edge.
            6 -> {
                val topAndBottomYOffset = if (fixAspectRatio) {
                    val tempHeight = (clampedX - cropWindowRect.left) / targetAspectRatio
                    (cropWindowRect.height() - tempHeight) / 2
                } else 0f
                tempRect.set(
                    cropWindowRect.left,
                    cropWindowRect.top + topAndBottomYOffset,
                    clampedX,
                    cropWindowRect.bottom - topAndBottomYOffset
                )
            }

            // Bottom edge: this mirrors case 5, with the width derived from the distance to the
            // fixed top.
            7 -> {
                val leftAndRightOffset = if (fixAspectRatio) {
                    val tempWidth = (clampedY - cropWindowRect.top) * targetAspectRatio
                    (cropWindowRect.width() - tempWidth) / 2
                } else 0f
                tempRect.set(
                    cropWindowRect.left + leftAndRightOffset,
                    cropWindowRect.top,
                    cropWindowRect.right - leftAndRightOffset,
                    clampedY
                )
            }
        }

        // Each side is accepted on its own: it must stay inside maxValidCropWindowRect and leave
        // the window at least the minimum size, or it keeps its old value. In free mode touchX is
        // not clamped, so a left or right edge past the limit is rejected here rather than
        // clamped.
        val canChangeLeft = tempRect.left >= maxValidCropWindowRect.left && tempRect.width() >= cropWindowMinWidth
        val canChangeRight = tempRect.right <= maxValidCropWindowRect.right && tempRect.width() >= cropWindowMinWidth
        val canChangeTop = tempRect.top >= maxValidCropWindowRect.top && tempRect.height() >= cropWindowMinHeight
        val canChangeBottom = tempRect.bottom <= maxValidCropWindowRect.bottom && tempRect.height() >= cropWindowMinHeight
        WowLog.logger.debug(
            TAG,
            "updateCropViewRect height:" + tempRect.height() + "  width:" + tempRect.width() + "  mCropWindowMinWidth:" + cropWindowMinWidth + " mCropWindowMinHeight:" + cropWindowMinHeight + "  mCropWindowMaxWidth:" + cropWindowWidth + " mCropWindowMaxHeight:" + cropWindowHeight + "  \n updateCropViewRect canChangeLeft:" + canChangeLeft + " canChangeRight:" + canChangeRight + " canChangeTop:" + canChangeTop + " canChangeBottom:" + canChangeBottom + " "
        )
        setCropWindowRect(
            if (canChangeLeft) tempRect.left else cropWindowRect.left,
            if (canChangeTop) tempRect.top else cropWindowRect.top,
            if (canChangeRight) tempRect.right else cropWindowRect.right,
            if (canChangeBottom) tempRect.bottom else cropWindowRect.bottom,
            "updateCropViewRect"
        )
        postInvalidate()
    }

    /**
     * 设置裁剪框位置
     */
    private fun setCropWindowRect(left: Float, top: Float, right: Float, bottom: Float, reason: String) {
        // All writes to the window come through here; the reason argument only tags the log line.
        cropWindowRect.set(left, top, right, bottom)
        WowLog.logger.debug(TAG, "updateCropWindowRect $reason mCropWindowRect: $cropWindowRect")
        val widthOffset = rectCornerWidth
        // The bands extend rectCornerWidth on both sides of each edge, which gives findTouchHandle
        // a grab zone twice that wide.
        touchOuterRect.set(left - widthOffset, top - widthOffset, right + widthOffset, bottom + widthOffset)
        touchInnerRect.set(left + widthOffset, top + widthOffset, right - widthOffset, bottom - widthOffset)
        // 更新网格，四个角落的边
        updateGridPoints()
        // 更新四个角落的边框
        updateFrameRects()
    }

    /**
     * A window with no area keeps the previous grid points.
     */
    private fun updateGridPoints() {
        // cornerPoints is refreshed even for an empty rect, so findTouchHandle always measures
        // against the latest corners.
        cornerPoints = RectUtils.instance.rectToCorners(cropWindowRect)
        edgePoints = RectUtils.instance.centerPoint(cropWindowRect)
        if (!cropWindowRect.isEmpty) {
            if (grid_points == null) {
                // The array size is fixed from the counts at the first call; each row and each
                // column adds one line of four floats.
                grid_points = FloatArray(grid_row_count * 4 + grid_column_count * 4)
            } else {
                for (index in grid_points!!.indices) {
                    grid_points!![index] = 0f
                }
            }
            var index = 0
            for (row in 0 until grid_row_count) {
                // Lines sit at equal fractions; with 2 rows they fall at 1/3 and 2/3 of the
                // height, so a window from top 300 to bottom 900 gets rows at y 500 and 700.
                val yValue = (row + 1) / (grid_row_count + 1f)
                val xScale = cropWindowRect.height() * yValue
                grid_points!![index++] = cropWindowRect.left
                grid_points!![index++] = xScale + cropWindowRect.top
                grid_points!![index++] = cropWindowRect.right
                grid_points!![index++] = xScale + cropWindowRect.top
            }
            for (col in 0 until grid_column_count) {
                val xValue = (col + 1) / (grid_column_count + 1f)
                // Columns divide the width in the same way.
                val yScale = cropWindowRect.width() * xValue
                grid_points!![index++] = yScale + cropWindowRect.left
                grid_points!![index++] = cropWindowRect.top
                grid_points!![index++] = yScale + cropWindowRect.left
                grid_points!![index++] = cropWindowRect.bottom
            }
        }
    }

    /**
     * A container narrower than the target ratio is filled across its width and centred
     * vertically; otherwise it is filled top to bottom and centred horizontally. In a 1000x1200
     * view with horizontalPadding 100 and verticalPadding 12, the container ratio is 800/1176,
     * about 0.68, which is below 4/3, so the target is 800x600 from (100, 300) to (900, 900).
     */
    private fun updateTargetCropWindow() {
        // 计算需要裁剪框的区域的上下左右四个的位置
        val containerAspectRatio = maxCropWindowContainerRect.width() / maxCropWindowContainerRect.height()
        WowLog.logger.debug(
            TAG,
            "updateTargetCropWindow containerAspectRatio: $containerAspectRatio  mTargetAspectRatio: $targetAspectRatio mMaxCropWindowContainerRect: $maxCropWindowContainerRect "
        )
        val w = width.toFloat()
        val h = height.toFloat()
        val pl: Float
        val pt: Float
        val pr: Float
        val pb: Float
        if (containerAspectRatio < targetAspectRatio) {
            // 根据裁剪框区域的宽度计算裁剪框的高度
            val containerWidth = w - horizontalPadding * 2
            val containerHeight = containerWidth / targetAspectRatio

            pt = (h - containerHeight) / 2
            pb = (h + containerHeight) / 2

            pl = horizontalPadding
            pr = w - horizontalPadding
        } else {
            // 根据裁剪框区域的高度计算裁剪框的宽度
            val containerHeight = h - verticalPadding * 2
            val containerWidth = containerHeight * targetAspectRatio

            pt = verticalPadding
            pb = h - verticalPadding

            pl = (w - containerWidth) / 2
            pr = (w + containerWidth) / 2
        }
        val tempRect = RectF(pl, pt, pr, pb)
        val tempRatio = tempRect.width() / tempRect.height()
        // Before the first target is set, the old rect is empty and its ratio is 0/0, which is
        // NaN; NaN differs from every value, so the first call always reports a change.
        val lastRatio = targetWindowRect.width() / targetWindowRect.height()
        cropWindowAspectRatioChanged = tempRatio != lastRatio
        targetWindowRect.set(tempRect)
        cropWindowWidth = targetWindowRect.width()
        cropWindowHeight = targetWindowRect.height()

        // Resetting the drag limit to the target keeps fixed-ratio drags inside it; free mode
        // replaces the limit on each ACTION_DOWN.
        maxValidCropWindowRect.set(targetWindowRect)
        WowLog.logger.debug(
            TAG,
            "updateTargetCropWindow mTargetWindowRect: $targetWindowRect tempRatio:$tempRatio lastRatio:$lastRatio mTargetAspectRatio: $targetAspectRatio   isCropWindowAspectRatioChanged:$cropWindowAspectRatioChanged mCropWindowMaxWidth: $cropWindowWidth mCropWindowMaxHeight: $cropWindowHeight"
        )
    }

    fun setCropView(cropView: CropView) {
        this.cropView = cropView
    }

    fun schedulePostScaleIfNeeded() {
        // 用户手动拖拽后，需要重新校准裁剪框和图片位置
        // 判断在手势拖拽事件结束后，图片是否需要自动缩放和平移
        // 判断裁剪框是否需要自动缩放和平移，回到初始位置
        val displayRect: RectF = getImageDisplayRect() ?: RectF()
        // The image needs scaling when its shown rect is smaller than the target in either
        // dimension, and the window needs scaling when it is smaller than the target.
        val isImageNeedScale: Boolean = displayRect.width() < targetWindowRect.width() || displayRect.height() < targetWindowRect.height()
        val isCropWindowNeedScale: Boolean =
            cropWindowRect.width() < targetWindowRect.width() || cropWindowRect.height() < targetWindowRect.height()
        // The centres are compared by exact float equality, so any drag that moves the window's
        // centre at all triggers a reposition.
        val isCropWindowNeedTranslate: Boolean = cropWindowRect.centerX() != maxCropWindowContainerRect.centerX() || cropWindowRect.centerY() != maxCropWindowContainerRect.centerY()

        WowLog.logger.info("CropOverlayView", "postScaleRunnableAfterDrag isImageNeedScale:" + isImageNeedScale + " isCropWindowNeedScale:" + isCropWindowNeedScale + " isCropWindowNeedTranslate:" + isCropWindowNeedTranslate)
        if (isImageNeedScale || isCropWindowNeedScale || isCropWindowNeedTranslate) {
            // Until the runnable fires, cancelPostScale can withdraw it.
            postDelayed(postScaleRunnable, 1000)
        } else {
            WowLog.logger.info("CropOverlayView", "postScaleRunnableAfterDrag no need to handle! ImageDisplayRect:$displayRect mCropWindowRect: $cropWindowRect mTargetWindowRect: $targetWindowRect ")
        }
    }

    fun cancelPostScale() {
        // removeCallbacks drops every pending post of this runnable, not only the latest one.
        removeCallbacks(postScaleRunnable)
    }

    /**
     * 在手势进行操作时，设置遮罩层可见性
     */
    fun setDimLayerVisible(visible: Boolean) {
        // Only the alpha changes; red, green and blue come from the current dimColor, so repeated
        // calls keep the resource colour.
        dimLayerVisible = visible
        if (visible) {
            dimColor = Color.argb(
                dimAlphaOnTouch, Color.red(dimColor), Color.green(dimColor), Color.blue(dimColor)
            )
        } else {
            dimColor = Color.argb(
                dimAlphaAfterTouch, Color.red(dimColor), Color.green(dimColor), Color.blue(dimColor)
            )
        }
        // Showing redraws at once, while hiding schedules the redraw a second later, so unless
        // something else redraws first, the touch look stays that long.
        this.postInvalidateDelayed(if (visible) 0 else 1000.toLong())
    }

    /**
     * 绘制裁剪对话框的覆盖层的半透明背景，背景中间的挖空部分可以看到真实的图片；
     * 同时，根据配置，绘制裁剪框的边框和网格（网格是 dimLayer 可见时绘制）
     */
    override fun onDraw(canvas: Canvas) {
        // The dim layer goes first so that the frame, grid and corners draw on top of it.
        super.onDraw(canvas)
        drawDimLayer(canvas)
        drawCropOverlay(canvas)
    }

    /**
     * 布局变化时，根据 padding 调整 View 的边界
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // On a layout change, the view's own bounds are moved inward by its padding.
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            setLeft(paddingLeft)
            setTop(paddingTop)
            setRight(width - paddingRight)
            setBottom(height - paddingBottom)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Until setTargetAspectRatio has built a window there is nothing to drag, so the default
        // handling applies.
        if (cropWindowRect.isEmpty) {
            return super.onTouchEvent(event)
        }

        val pointerCount = event.pointerCount
        // 当用户手势是第二根手指落下之类的，一起触发的手势，裁剪框不处理
        if (pointerCount > 1) {
            WowLog.logger.warn(
                TAG, "onTouchEvent: pointerCount: $pointerCount  crop window not handle multi touch event"
            )
            return super.onTouchEvent(event)
        }

        val x: Float = event.x
        val y: Float = event.y
        // Only DOWN, MOVE and UP are handled; anything else, including CANCEL, returns false and
        // leaves the drag state unchanged.
        when (event.action and MotionEvent.ACTION_MASK) {

            MotionEvent.ACTION_DOWN -> {
                currentTouchCornerIndex = findTouchHandle(x, y)
                WowLog.logger.debug(TAG, "onTouchEvent: ACTION_DOWN mCurrentTouchCornerIndex: $currentTouchCornerIndex")
                // In free mode, the drag limit is recomputed on each press as the part of the
                // container that the image covers.
                if (!fixAspectRatio) {
                    // 可以手动拖拽裁剪框时，计算可以手动拖拽裁剪框的区域
                    refreshMaxValidCropWindowRect()
                }

                when (currentTouchCornerIndex) {
                    // Returning false for a press inside the window declines the gesture, so the
                    // rest of its events are not delivered to this view.
                    8 -> {
                        touchEnabled = false
                        return false
                    }

                    else -> {
                        // A miss clears the last touch, while a hit claims the gesture by
                        // returning true, which keeps MOVE and UP coming here.
                        touchEnabled = currentTouchCornerIndex != -1
                        if (!touchEnabled) {
                            lastTouchX = -1f
                            lastTouchY = -1f
                        } else if (lastTouchX < 0) {
                            lastTouchX = x
                            lastTouchY = y
                        }
                    }
                }
                return touchEnabled
            }

            MotionEvent.ACTION_MOVE -> {
                // 当手势可能正在进行缩放等操作时，return false
                if (!touchEnabled) {
                    return false
                }
                // 手指仍在移动时，裁剪框跟随即可
                if ((event.action and MotionEvent.ACTION_MASK) != MotionEvent.ACTION_MOVE || event.pointerCount != 1 || currentTouchCornerIndex == -1) {
                    return false
                }

                // The finger position is clamped to the view's padded area, and moveCropWindowEdge
                // then clamps it further to the drag limit.
                val movedX = min(
                    max(x.toDouble(), paddingLeft.toDouble()), (this.width - this.paddingRight).toDouble()
                ).toFloat()
                val movedY = min(
                    max(y.toDouble(), paddingTop.toDouble()), (this.height - this.paddingBottom).toDouble()
                ).toFloat()
                moveCropWindowEdge(movedX, movedY)
                lastTouchX = movedX
                lastTouchY = movedY

                return true
            }

            MotionEvent.ACTION_UP -> {
                if (!touchEnabled) {
                    return false
                }
                WowLog.logger.debug(TAG, "onTouchEvent: ACTION_UP")
                lastTouchX = -1.0f
                lastTouchY = -1.0f
                currentTouchCornerIndex = -1
                // The dragged window's ratio becomes the target, so the next
                // updateTargetCropWindow, run from postScaleRunnable, fits a window of that shape.
                targetAspectRatio = cropWindowRect.width() / cropWindowRect.height()
                return false
            }
        }
        return false
    }

    fun setTargetAspectRatio(aspectRatio: AspectRatio) {
        WowLog.logger.debug(TAG, "setTargetAspectRatio: $aspectRatio  aspectRatioValue:${aspectRatio.ratioValue}")
        // Any ratio other than FREE locks the window's shape during drags.
        fixAspectRatio = aspectRatio != AspectRatio.ASPECT_RATIO_FREE
        targetAspectRatio = aspectRatio.ratioValue
        cropWindowAspectRatioChanged = !fixAspectRatio
        // The minimum sizes make the shorter side of a fixed-ratio window equal to
        // minCropWindowSize. With a minimum of 60, ratio 4/3 gives 80 wide by 60 high, and ratio
        // 3/4 gives 60 wide by 80 high.
        if (fixAspectRatio) {
            // 当裁剪框固定宽高比时，计算最小的宽度和高度
            if (targetAspectRatio > 1) {
                cropWindowMinHeight = minCropWindowSize
                cropWindowMinWidth = minCropWindowSize * targetAspectRatio
            } else {
                cropWindowMinWidth = minCropWindowSize
                cropWindowMinHeight = minCropWindowSize / targetAspectRatio
            }
        } else {
            cropWindowMinWidth = minCropWindowSize
            cropWindowMinHeight = minCropWindowSize
        }

        // 为了方便统一处理，保持裁剪框上下左右4边距父容器的间距为基础值： horizontalPadding、verticalPadding
        initCropWindow()

        // 让 ImageView 根据裁剪框的Rect以及用户图片宽高，重新计算并设置 matrix 值
        cropView?.getCropImageView()?.scaleImageToFillCropWindow(targetWindowRect)

        // After a ratio change, the dim layer shows with the grid for a second and then returns to
        // its after-touch alpha.
        setDimLayerVisible(true)
        postDelayed({
            setDimLayerVisible(false)
        }, 1000)
    }
}
