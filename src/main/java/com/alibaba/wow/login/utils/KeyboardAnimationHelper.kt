/*
 * Watches the root view's global layout passes and works out the keyboard height from the visible
 * window frame. When that height crosses 15% of the root height, it runs a combined animation: on
 * show, videoView moves up and backgroundView fades to full opacity; on hide, both return.
 * keyboardShowing, animating and lastKeyboardHeight are shared between the layout callback and the
 * animation's end callback. Parameters and the listener are read when each animation is built, so
 * they should be set before attachLayoutListener. removeLayoutListener detaches the helper.
 */
package com.alibaba.wow.login.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import com.alibaba.wow.baseutil.utils.LogUtils

/**
 * 键盘弹窗动画帮助类
 *
 * 提供android系统键盘弹窗时，监听键盘高度变化，并播放动画的功能
 */
internal class KeyboardAnimationHelper(
    private val rootView: View, private val videoView: View,
    private val backgroundView: View,
) {

    /**
     * Flips only when the height crosses the threshold, so extra layout passes on the same side do
     * not start another animation.
     */
    private var keyboardShowing = false
    /**
     * Set before each animation and cleared in onAnimationEnd; while it is true, layout changes
     * are skipped and lastKeyboardHeight is not updated.
     */
    private var animating = false
    private var lastKeyboardHeight = 0
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var animationListener: AnimationListener? = null
    private var animationDuration = 300L
    private var moveDistanceDp = 46f

    private fun animateKeyboard(keyboardHeight: Int, isKeyboardShowing: Boolean) {
        animationListener?.onAnimationStart(isKeyboardShowing)

        val animators = mutableListOf<Animator>()
        val density = rootView.resources.displayMetrics.density
        // Converts the dp offset to pixels, e.g. 46dp at density 3 gives 138px.
        val moveDistance = moveDistanceDp * density

        if (isKeyboardShowing) {
            animators.add(
                ObjectAnimator.ofFloat(
                    videoView,
                    "translationY",
                    -(keyboardHeight - moveDistance)
                )
            )
            animators.add(ObjectAnimator.ofFloat(backgroundView, "alpha", 1f))
        } else {
            animators.add(ObjectAnimator.ofFloat(videoView, "translationY", 0f))
            // The hidden state settles at 0.3, not the 0.1 set in attachLayoutListener.
            animators.add(ObjectAnimator.ofFloat(backgroundView, "alpha", 0.3f))
        }

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animators)
        animatorSet.duration = animationDuration
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animating = false
                animationListener?.onAnimationEnd(isKeyboardShowing)
            }
        })
        animatorSet.start()
    }

    private fun onGlobalLayout() {
        try {
            val visibleFrame = Rect()
            // 获取当前窗口可视区域
            rootView.getWindowVisibleDisplayFrame(visibleFrame)
            val screenHeight = rootView.height
            // For example, a root 2400px tall with a visible bottom of 1500 gives a keyboard
            // height of 900.
            val keyboardHeight = screenHeight - visibleFrame.bottom

            // 避免重复处理相同高度
            if (keyboardHeight != lastKeyboardHeight && !animating) {
                // For a 2400px root the threshold is 360px, so smaller gaps such as a navigation
                // bar count as no keyboard.
                val keyboardThreshold = screenHeight * 0.15 // 键盘阈值，超过屏幕15%认为是键盘弹出

                if (keyboardHeight > keyboardThreshold && !keyboardShowing) {
                    keyboardShowing = true
                    animating = true
                    animateKeyboard(keyboardHeight, true)
                } else if (keyboardHeight <= keyboardThreshold && keyboardShowing) {
                    keyboardShowing = false
                    animating = true
                    animateKeyboard(0, false)
                }
                // Recorded even when neither branch fires, e.g. when the keyboard height changes
                // while it stays shown.
                lastKeyboardHeight = keyboardHeight
            }
        } catch (e: Throwable) {
            LogUtils.debug("KeyboardAnimationHelper", "setupKeyboardListener error: ${e.message}")
        }
    }

    /**
     * 销毁键盘监听器
     */
    fun removeLayoutListener() {
        try {
            // A second call does nothing, because layoutListener is null after the first.
            layoutListener?.let {
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(it)
            }
            layoutListener = null
        } catch (e: Throwable) {
            LogUtils.debug("KeyboardAnimationHelper", "cleanup error: ${e.message}")
        }
    }

    fun isAnimating() = animating

    fun isKeyboardShowing() = keyboardShowing

    /**
     * Takes effect on the next animation, since animateKeyboard reads both values when it builds
     * the set.
     */
    fun setAnimationParams(duration: Long, moveDistanceDp: Float) {
        this.animationDuration = duration
        this.moveDistanceDp = moveDistanceDp
    }

    fun setAnimationListener(listener: AnimationListener) {
        this.animationListener = listener
    }

    /**
     * 启动监听键盘高度变化
     */
    fun attachLayoutListener() {
        // Shows both views and dims the background before the first layout pass, so the
        // hidden-state animation later starts from this 0.1 alpha.
        videoView.visibility = View.VISIBLE
        backgroundView.visibility = View.VISIBLE
        backgroundView.alpha = 0.1f
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            onGlobalLayout()
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }


    /**
     * Both callbacks receive the direction; onAnimationStart fires before the animators are built
     * and onAnimationEnd after animating is cleared.
     */
    interface AnimationListener {
        fun onAnimationStart(isKeyboardShowing: Boolean)

        fun onAnimationEnd(isKeyboardShowing: Boolean)
    }
}
