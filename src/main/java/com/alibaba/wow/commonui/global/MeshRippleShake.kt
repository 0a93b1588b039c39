/*
 * Plays a ripple distortion over a view. It first snapshots the view's window region with
 * PixelCopy, falling back to drawing the view, and lays the snapshot in an overlay view inside the
 * decor FrameLayout at the same screen position. A linear 0..1 ValueAnimator then redraws that
 * snapshot as a grid of 12 px cells, each shifted radially outward from the view's bottom-centre.
 * The singleton keeps the current animator and overlay so that startShake and cancelAnimation can
 * cancel an earlier run. Cleanup happens once through the animator's end/cancel listener, which
 * removes the overlay, recycles the bitmap and clears both fields.
 */
package com.alibaba.wow.commonui.global

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import com.alibaba.wow.baseutil.utils.LogUtils

import kotlin.math.exp
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 基于 Mesh 的网格 Ripple 屏幕震动
 *
 * 保持截屏原始内容，按网格单元波浪偏移。
 *
 * 使用方式：
 * ```kotlin
 * MeshRippleShake.startShake(view)
 * ```
 */
object MeshRippleShake {

    private const val TAG = "MeshRippleShake"
    /**
     * Side length in px of each grid cell in onDraw; edge cells shrink to whatever remains, e.g. a
     * 100 px wide bitmap gives eight 12 px columns and one 4 px column.
     */
    private const val CELL_SIZE = 12

    /**
     * Current run's animator and overlay, shared by startShake, clearRipple, onRippleFinished and
     * cancelAnimation; both are null when no ripple is showing.
     */
    private var animator: ValueAnimator? = null
    private var rippleView: ScanlineRippleView? = null

    /**
     * Cancelling a running animator fires its listener synchronously, which already removes the
     * overlay, recycles the bitmap and nulls both fields, so the remaining lines only act on an
     * overlay reference that is still set afterwards.
     */
    private fun clearRipple() {
        animator?.cancel()
        animator = null
        rippleView?.clearBitmap()
        (rippleView?.parent as? FrameLayout)?.removeView(rippleView)
        rippleView = null
    }

    /**
     * 启动网格 Ripple 屏幕震动效果。
     *
     * 内部通过 PixelCopy 捕获目标区域截屏，再按网格单元施加波纹偏移。
     *
     * @param view 截屏控件，必须是 Activity 背景下
     * @param amplitude 最大偏移像素
     * @param duration 动画持续时间（毫秒）
     */
    fun startShake(
        view: View,
        amplitude: Float = view.resources.displayMetrics.density * 12f,
        duration: Long = 1500
    ) {
        val context = view.context
        // PixelCopy.request and the overlay insertion both need the host Activity's window, so any
        // other context stops here without touching state.
        if (context !is Activity) {
            LogUtils.e(TAG, "shake() failed: context is not Activity")
            return
        }

        // Bitmap.createBitmap throws for a zero width or height, so such a view is rejected before
        // the previous ripple is cleared.
        if (view.width <= 0 || view.height <= 0) {
            LogUtils.e(TAG, "shake() failed: view size is ${view.width}x${view.height}, skip")
            return
        }

        // 先清理上一次的残留
        clearRipple()

        LogUtils.i(TAG, "shake() start, intensity=${amplitude}px, duration=${duration}ms, viewSize=${view.width}x${view.height}")

        val activity: Activity = context
        // The overlay is positioned with FrameLayout margins, which needs the decor view to be a
        // FrameLayout.
        val decorView = activity.window.decorView as? FrameLayout
        if (decorView == null) {
            LogUtils.e(TAG, "shake() failed: decorView is not FrameLayout")
            return
        }

        // ========== 1. 计算目标视图在 Window 中的位置 ==========
        val location = IntArray(2)
        // PixelCopy takes its source rect in window coordinates, e.g. a 1080x600 view at window
        // position (0, 300) copies Rect(0, 300, 1080, 900).
        view.getLocationInWindow(location)
        val leftLoc = location[0]
        val topLoc = location[1]

        // PixelCopy 用 window 坐标 Rect 截屏
        val srcWindowRect = Rect(leftLoc, topLoc, leftLoc + view.width, topLoc + view.height)
        // Owned by this run: it is recycled on the destroyed-activity path below, or in
        // onRippleFinished once the animation ends or is cancelled.
        val tempBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)

        // The callback is delivered through a main-looper Handler, so every view change below runs
        // on the UI thread.
        PixelCopy.request(
            activity.window,
            srcWindowRect,
            tempBitmap,
            { result ->
                if (activity.isFinishing || activity.isDestroyed) {
                    LogUtils.e(TAG, "PixelCopy callback: activity already destroyed, skip")
                    // The activity can finish while the copy is pending; in that case nothing is
                    // added to it and the bitmap is freed at once.
                    tempBitmap.recycle()
                    return@request
                }

                if (result != PixelCopy.SUCCESS) {
                    LogUtils.e(TAG, "PixelCopy failed ($result), falling back to view.draw()")
                    // 降级：用 draw 方式
                    Canvas(tempBitmap).let { canvas ->
                        // 先画背景（Window 背景）防止透明
                        activity.window.decorView.background?.let { bg ->
                            bg.setBounds(0, 0, view.width, view.height)
                            bg.draw(canvas)
                        }
                        // The view draws from its own origin, so this fallback fills the bitmap
                        // the same way wherever the view sits in the window.
                        view.draw(canvas)
                    }
                }

                LogUtils.d(TAG, "captured bitmap: ${tempBitmap.width}x${tempBitmap.height}")

                val finalBitmap = tempBitmap

                // ========== 2. 创建 ScanlineRippleView ==========
                val rippleView = ScanlineRippleView(activity)
                rippleView.setBitmap(finalBitmap)

                val decorLocation = IntArray(2)
                decorView.getLocationOnScreen(decorLocation)
                val viewLocation = IntArray(2)
                view.getLocationOnScreen(viewLocation)

                // Margins are the view's screen position minus the decor view's, so the overlay
                // lands exactly over the view, e.g. a view at (0, 400) with the decor at (0, 0)
                // gets margins 0 and 400.
                val offsetX = viewLocation[0] - decorLocation[0]
                val offsetY = viewLocation[1] - decorLocation[1]

                val layoutParams = FrameLayout.LayoutParams(view.width, view.height).apply {
                    leftMargin = offsetX
                    topMargin = offsetY
                }

                // 插入到 decorView 索引 1 处（第一个子 View 之上）
                val insertIndex = minOf(1, decorView.childCount)
                // With no children the overlay goes to index 0; otherwise it is drawn after the
                // decor's first child and before any later ones.
                decorView.addView(
                    rippleView,
                    insertIndex,
                    layoutParams
                )
                // Stored only after insertion, so clearRipple always has an attached view to
                // remove.
                this.rippleView = rippleView
                LogUtils.d(TAG, "rippleView inserted at index=$insertIndex, decorView.childCount=${decorView.childCount}")

                // ========== 3. 启动扫描动画 ==========
                val viewWidth = view.width
                val viewHeight = view.height
                // Ripples start at the view's bottom-centre, and maxDist is the view's diagonal,
                // e.g. about 2203 px for 1080x1920. The farthest cell, a top corner about 1994 px
                // away, is passed by the wavefront before progress reaches 1.
                val centerX = viewWidth / 2f
                val centerY = viewHeight.toFloat()
                val maxDist = hypot(viewWidth.toDouble(), viewHeight.toDouble()).toFloat()

                // The linear fraction maps directly to the wavefront radius progress * maxDist in
                // onDraw.
                val anim = ValueAnimator.ofFloat(0f, 1f).apply {
                    setDuration(duration)
                    interpolator = LinearInterpolator()

                    addUpdateListener { updateRipple(rippleView, centerX, centerY, amplitude, maxDist, it) }

                    addListener(object: AnimatorListenerAdapter() {
                        // 结束与取消都会回调，只清理一次
                        private var finished = false

                        override fun onAnimationStart(animation: Animator) {
                            LogUtils.d(TAG, "scanline ripple animation started")
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            LogUtils.d(TAG, "scanline ripple animation ended")
                            if (!finished) {
                                finished = true
                                onRippleFinished(decorView, rippleView, finalBitmap)
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            LogUtils.d(TAG, "scanline ripple animation cancelled")
                            if (!finished) {
                                finished = true
                                onRippleFinished(decorView, rippleView, finalBitmap)
                            }
                        }
                    })
                }

                // Stored so clearRipple or cancelAnimation can cancel it; cancelling reaches
                // onRippleFinished through the listener above.
                this@MeshRippleShake.animator = anim
                anim.start()
            },
            Handler(Looper.getMainLooper())
        )
    }

    private fun updateRipple(
        rippleView: ScanlineRippleView,
        centerX: Float,
        centerY: Float,
        amplitude: Float,
        maxDist: Float,
        animation: ValueAnimator,
    ) {
        rippleView.update(
            progress = animation.animatedFraction,
            centerX = centerX,
            centerY = centerY,
            amplitude = amplitude,
            maxDist = maxDist
        )
    }

    /**
     * Runs at most once per run, guarded by the listener's finished flag. It detaches the bitmap
     * before removing the overlay so that any late onDraw returns early instead of drawing a
     * recycled bitmap.
     */
    private fun onRippleFinished(
        decorView: FrameLayout,
        rippleView: ScanlineRippleView,
        bitmap: Bitmap
    ) {
        rippleView.clearBitmap()
        // A removal failure is only logged, so the bitmap is still recycled and the fields are
        // still reset.
        try {
            decorView.removeView(rippleView)
        } catch (e: Exception) {
            LogUtils.e(TAG, "removeView failed: ${e.message}")
        }
        bitmap.recycle()
        this.rippleView = null
        animator = null
        LogUtils.d(TAG, "cleanup done")
    }

    /**
     * 手动取消当前动画并恢复视图
     */
    fun cancelAnimation() {
        // Cancelling fires the listener, which removes the overlay and recycles the bitmap.
        animator?.cancel()
        animator = null
    }

    /**
     * 网格 Ripple 屏幕震动绘制视图
     *
     * 保持截屏原始内容，按网格单元施加基于正弦与高斯包络的径向波纹偏移。
     */
    private class ScanlineRippleView(context: Context) : View(context) {

        /**
         * Px that each copied patch extends beyond its cell on every side, clamped at the bitmap
         * edges, so shifted patches overlap their neighbours.
         */
        private val padding: Int = 2


        private var bitmap: Bitmap? = null
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        private val srcRect = Rect()
        private val dstRect = Rect()

        private var progress: Float = 0f
        private var centerX: Float = 0f
        private var centerY: Float = 0f
        private var amplitude: Float = 0f
        /**
         * Starts at 1 so that sigma and its inverse are finite if onDraw runs before the first
         * update.
         */
        private var maxDist: Float = 1f

        /**
         * Scales distance into the sine's argument; over 0..2203 px the argument stays under about
         * 0.27 rad, so the sine grows almost linearly with distance and never turns negative.
         */
        private val waveFrequency: Float = 0.00012f
        /**
         * Gaussian width as a fraction of maxDist, e.g. 0.1 × 2203 ≈ 220 px.
         */
        private val waveWidthFactor: Float = 0.1f

        init {
            setLayerType(LAYER_TYPE_NONE, null)
        }

        fun setBitmap(bmp: Bitmap) {
            bitmap = bmp
        }

        fun clearBitmap() {
            bitmap = null
        }

        /**
         * Called once per animator frame; it stores the parameters, and invalidate() schedules the
         * next onDraw.
         */
        fun update(
            progress: Float,
            centerX: Float,
            centerY: Float,
            amplitude: Float,
            maxDist: Float
        ) {
            this.progress = progress
            this.centerX = centerX
            this.centerY = centerY
            this.amplitude = amplitude
            this.maxDist = maxDist
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            val bmp = bitmap ?: return
            val w = bmp.width
            val h = bmp.height
            val unit = CELL_SIZE

            // 先绘制完整 bitmap 作为背景（防闪烁：所有区域始终有内容）
            canvas.drawBitmap(bmp, 0f, 0f, paint)

            // The wavefront radius grows linearly from 0 to the diagonal over the run.
            val waveRadius = progress * maxDist
            val sigma = maxDist * waveWidthFactor
            // Precomputed so that each cell's Gaussian costs one multiply instead of a division.
            val invTwoSigmaSq = 1f / (2f * sigma * sigma)

            var yPos = 0
            while (yPos < h) {
                val cellH = min(unit, h - yPos)
                val cellCenterY = yPos + cellH * 0.5f
                // Distances are measured from cell centres, e.g. the first row of 12 px cells has
                // its centres at y = 6.
                val dy = cellCenterY - centerY

                var xPos = 0
                while (xPos < w) {
                    val cellW = min(unit, w - xPos)
                    val cellCenterX = xPos + cellW * 0.5f
                    val dx = cellCenterX - centerX
                    val dist = sqrt(dx * dx + dy * dy)

                    // 高斯包络（波纹越过后自然衰减到 0，背景始终可见）
                    val diff = dist - waveRadius
                    val envelope = exp(-(diff * diff) * invTwoSigmaSq)
                    // Cells far from the wavefront are skipped. The envelope falls below 0.01 once
                    // |diff| exceeds about 3.03 sigma, e.g. roughly 669 px when sigma is 220.
                    if (envelope < 0.01f) {
                        xPos += cellW
                        continue
                    }

                    // 纯正弦偏移（无指数衰减，波纹尾部保持振荡拖尾）
                    val rawWave = sin(dist * waveFrequency)
                    // Worked example: with amplitude 120 px, a cell 1000 px from the centre and
                    // right on the wavefront has envelope 1 and rawWave ≈ sin(0.12) ≈ 0.12, giving
                    // an offset of about 14 px.
                    val waveOffset = rawWave * envelope * amplitude

                    // 径向偏移方向
                    val offsetX: Int
                    val offsetY: Int
                    // The offset follows the unit vector from the centre to the cell, so a
                    // positive waveOffset pushes cells outward; the guard avoids dividing by a
                    // near-zero distance.
                    if (dist > 0.001f) {
                        val invDist = 1f / dist
                        offsetX = (dx * invDist * waveOffset).roundToInt()
                        offsetY = (dy * invDist * waveOffset).roundToInt()
                    } else {
                        offsetX = 0
                        offsetY = (-waveOffset).roundToInt()
                    }
                    // A shift that rounds to zero pixels would redraw exactly what the background
                    // pass already shows.
                    if (offsetX == 0 && offsetY == 0) {
                        xPos += cellW
                        continue
                    }

                    // 源：向外扩展 padding px
                    // 已经过边界检查，src 不会越界，无需 crop
                    val srcLeft = max(0, xPos - padding)
                    val srcTop = max(0, yPos - padding)
                    val srcRight = min(w, xPos + cellW + padding)
                    val srcBot = min(h, yPos + cellH + padding)

                    srcRect.set(srcLeft, srcTop, srcRight, srcBot)
                    // The destination is the same-sized rect moved by the offset, so it may extend
                    // past the bitmap's bounds.
                    dstRect.set(
                        max(0, xPos - padding) + offsetX,
                        max(0, yPos - padding) + offsetY,
                        min(w, xPos + cellW + padding) + offsetX,
                        min(h, yPos + cellH + padding) + offsetY
                    )
                    // Cells are drawn row by row, left to right, so where shifted patches overlap,
                    // the cell drawn later covers the earlier one.
                    canvas.drawBitmap(bmp, srcRect, dstRect, paint)

                    xPos += cellW
                }
                yPos += cellH
            }
        }
    }
}
