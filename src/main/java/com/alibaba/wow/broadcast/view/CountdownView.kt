/*
 * Shows a countdown in a circular overlay, scaling and fading a centered number once per step from
 * a start value down to 1. startCountdown sets the state and calls animateCount, which notifies
 * the listener and runs an 800 ms animation. When that animation ends, the count is decremented
 * and the next round is posted after 200 ms, so each number takes about one second. The running
 * flag is checked at each step, which lets reset stop the chain during or between rounds. When the
 * count reaches zero, the listener is told and the view hides itself.
 */
package com.alibaba.wow.broadcast.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.wow.broadcast.R

class CountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val countText: TextView
    /**
     * The number currently shown; it is decremented only when a round's animation ends while
     * running is true.
     */
    private var remainingSeconds = 3
    private var countdownListener: CountdownListener? = null
    private var animator: ValueAnimator? = null
    /**
     * Cleared by reset; animateCount and onAnimationEnd both check it, so a stopped countdown
     * neither ticks, advances nor hides the view.
     */
    private var running = false

    // 等待执行下一轮倒计时动画的Runnable
    private var pendingRunnable: Runnable? = null

    interface CountdownListener {
        fun onCountdownTick(second: Int)
        fun onCountdownFinished()
    }

    init {
        // 初始化文本视图
        countText = TextView(context).apply {
            textSize = 40f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            text = remainingSeconds.toString()
        }

        // 添加文本到布局
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        addView(countText, params)

        // 设置背景
        setBackgroundResource(R.drawable.bg_circle_trans)
    }

    private fun animateCount() {
        if (!running) return

        // At zero or below nothing happens, so startCountdown(0) leaves the view visible and never
        // calls onCountdownFinished.
        if (remainingSeconds > 0) {
            countdownListener?.onCountdownTick(remainingSeconds)

            // 创建动画
            val scaleAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 800
                interpolator = AccelerateDecelerateInterpolator()

                addUpdateListener { animation ->
                    updateAnimationFrame(animation)
                }

                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Also runs after cancel, since ValueAnimator calls onAnimationEnd after
                        // onAnimationCancel; the running check keeps a cancelled round from
                        // advancing.
                        animator = null
                        if (running) {
                            remainingSeconds--

                            if (remainingSeconds > 0) {
                                // 重置动画状态并开始下一轮
                                countText.text = remainingSeconds.toString()
                                countText.scaleX = 1f
                                countText.scaleY = 1f
                                // Alpha is restored because the previous round ended fully faded;
                                // the first frame of the next round sets the scale back to 1.5.
                                countText.alpha = 1f
                                // Kept in a field so reset can remove it with removeCallbacks
                                // before it fires.
                                pendingRunnable = Runnable { animateCount() }
                                postDelayed(pendingRunnable, 200)
                            } else {
                                // 倒计时结束，通知监听器
                                countdownListener?.onCountdownFinished()
                                // 隐藏View
                                visibility = GONE
                            }
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        // 动画取消时不需要做额外处理
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                        // 动画重复时不需要做额外处理
                    }
                })
            }
            animator = scaleAnimator
            scaleAnimator.start()
        }
    }

    private fun updateAnimationFrame(animation: ValueAnimator) {
        // Scale goes from 1.5 at value 0 to 1.0 at value 1, e.g. 1.25 at 0.5; alpha is left alone
        // until the fraction passes 0.75, then falls linearly, e.g. 0.875 gives 1 - 0.125 * 4 =
        // 0.5, reaching 0 at the end.
        val value = animation.animatedValue as Float

        // 缩小数字
        val scale = 1.5f - (0.5f * value)
        countText.scaleX = scale
        countText.scaleY = scale

        // 淡出效果
        if (animation.animatedFraction > 0.75f) {
            val alphaValue = 1f - ((animation.animatedFraction - 0.75f) * 4)
            countText.alpha = alphaValue
        }
    }

    fun dipToPx(context: Context?, dipValue: Int): Int {
        // Returns dipValue unchanged when context is null or the conversion throws; otherwise the
        // result is truncated, e.g. 10 dp at density 2.75 gives 27.5 and returns 27.
        if (dipValue == 0) {
            return 0
        }
        var pxValue = dipValue
        context?.let {
            try {
                pxValue = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dipValue.toFloat(),
                    context.resources.displayMetrics
                ).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return pxValue
    }

    /**
     * 开始倒计时
     * @param startFrom 起始数字，默认为3
     */
    fun startCountdown(startFrom: Int = 3) {
        remainingSeconds = startFrom
        countText.text = startFrom.toString()
        visibility = VISIBLE
        // Must be set before animateCount, which returns immediately while running is false.
        running = true

        animateCount()
    }

    /**
     * 重置状态并停止所有动画
     */
    fun reset() {
        // Set before the cancel below, so the onAnimationEnd that cancel triggers sees false and
        // neither decrements the count nor hides the view.
        running = false

        // 移除所有待处理的Runnable
        pendingRunnable?.let {
            removeCallbacks(it)
            pendingRunnable = null
        }

        // 取消动画
        animator?.cancel()
        animator = null

        // 清除所有动画
        clearAnimation()
        countText.clearAnimation()

        // 重置视图状态
        countText.scaleX = 1f
        countText.scaleY = 1f
        countText.alpha = 1f
    }

    fun setCountdownListener(listener: CountdownListener) {
        this.countdownListener = listener
    }
}
