/*
 * Shows a full-screen Lottie glow overlay on top of whichever activity is in the foreground, and
 * keeps it following activity changes while enabled. show() records the mode, registers lifecycle
 * callbacks, and posts an attach to the current activity. hide() clears enabled, posts removeGlow,
 * and unregisters the callbacks. While enabled, each resume re-attaches the overlay and a pause of
 * the holding activity removes it. Once playback passes SHAKE_THRESHOLD, ScreenShakeHelper.shake
 * is called on the activity's content view, at most once per attach. In non-looping mode the end
 * of playback calls hide().
 */
package com.alibaba.wow.commonui.global

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.MainTaskHandler
import java.lang.ref.WeakReference

/**
 * 语音交互中的发光效果组件
 *
 * 管理发光的生命周期，全局只有一个实例，使用单例模式
 */
object WaveAnimationView : Application.ActivityLifecycleCallbacks {

    // Lottie 下载地址
    private const val ANIMATION_URL =
        "https://assets.example/apk/test_inner/7546adb9d0d465c99524ff085c2d5c3c.json"

    private const val TAG = "VoiceWakeGlow"

    // Lottie 播放器
    private var glowView: LottieAnimationView? = null
    /**
     * This is the activity whose decor view holds glowView. Pause, destroy and attach all compare
     * it by identity to decide whether they concern the current overlay.
     */
    private var glowActivityRef: WeakReference<Activity>? = null

    /**
     * Written by the preload listener and read in attachToActivity. When it is set,
     * attachToActivity plays the overlay without going through the URL load.
     */
    @Volatile
    private var cachedComposition: LottieComposition? = null

    /**
     * When false, onActivityResumed and onActivityPaused do nothing, so a hidden glow never comes
     * back on the next resume.
     */
    @Volatile
    private var enabled = false

    /**
     * Makes registration and unregistration idempotent, so repeated show() or hide() calls add or
     * remove the callbacks only once.
     */
    @Volatile
    private var callbacksRegistered = false

    /**
     * Read at attach time. It sets repeatCount and decides whether the auto-hide end listener is
     * added.
     */
    @Volatile
    private var loop = false

    /**
     * Guards the one-shot shake. It is reset on every attach and in removeGlow, so each new
     * overlay can shake once.
     */
    @Volatile
    private var shakeTriggered = false

    /** 触发震动的动画进度阈值（0~1） */
    private const val SHAKE_THRESHOLD = 0.15f

    // ======================== 公开 API ========================

    @JvmStatic
    @JvmOverloads
    fun show(loop: Boolean = false) {
        // enabled and loop are set before the posted attach runs, because attachToActivity reads
        // loop when it builds the view.
        enabled = true
        this.loop = loop
        registerLifecycle()
        // The attach is deferred through MainTaskHandler, and the activity is re-checked inside
        // the task because it may have finished by then.
        MainTaskHandler.post {
            val activity = WowApp.currentActivity
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                attachToActivity(activity)
            }
        }
        LogUtils.i(TAG, "show() called")
    }

    @JvmStatic
    fun hide() {
        // Clearing enabled first means any later resume or pause callback returns at once.
        enabled = false
        MainTaskHandler.post { removeGlow() }
        unregisterLifecycle()
        LogUtils.i(TAG, "hide() called, glow disabled")
    }

    @JvmStatic
    fun preload(context: Context) {
        // Only one successful load is kept. Until the first load finishes, another call starts
        // another fetch.
        if (cachedComposition != null) {
            LogUtils.d(TAG, "preload() skipped, already cached")
            return
        }
        LogUtils.d(TAG, "preload() start")
        // The application context is passed so the fetch does not keep the caller's activity
        // reachable.
        LottieCompositionFactory.fromUrl(context.applicationContext, ANIMATION_URL)
            .addListener { composition ->
                cachedComposition = composition
                LogUtils.d(TAG, "preload() success, composition cached")
            }
            .addFailureListener { error -> LogUtils.e(TAG, "preload() failed: ${error.message}") }
    }

    // ======================== Lifecycle 注册 ========================

    private fun registerLifecycle() {
        if (callbacksRegistered) return
        // If no application is available, the flag stays false, so the next show() tries
        // registering again.
        val app = WowApp.application ?: return
        app.registerActivityLifecycleCallbacks(this)
        callbacksRegistered = true
        LogUtils.d(TAG, "ActivityLifecycleCallbacks registered")
    }

    private fun unregisterLifecycle() {
        if (!callbacksRegistered) return
        val app = WowApp.application ?: return
        app.unregisterActivityLifecycleCallbacks(this)
        callbacksRegistered = false
        LogUtils.d(TAG, "ActivityLifecycleCallbacks unregistered")
    }

    // ======================== 挂载 / 移除 ========================

    private fun attachToActivity(activity: Activity) {
        // The same-activity check below also compares loop mode. Calling show(true) over a
        // one-shot glow therefore rebuilds the view instead of returning early.
        if (activity.isFinishing || activity.isDestroyed) return
        // Attaching again to the activity that already holds a glow in the same looping mode does
        // nothing, so repeated resumes do not restart the animation.
        if (glowActivityRef?.get() === activity && glowView != null &&
            (glowView?.repeatCount == ValueAnimator.INFINITE) == loop
        ) return

        // Removing first keeps at most one glow view alive, even when it was attached to a
        // different activity.
        removeGlow()

        // 创建 LottieAnimationView
        val lottieView = LottieAnimationView(activity).apply {
            // 循环次数：-1 无限循环，0 播放一次
            repeatCount = if (loop) ValueAnimator.INFINITE else 0
            // 拉伸铺满
            scaleType = ImageView.ScaleType.FIT_XY
            // 不拦截点击与焦点
            isClickable = false
            isFocusable = false
            isFocusableInTouchMode = false
            elevation = 0f
        }

        // 插入到 Window DecorView 顶层
        val decorView = activity.window.decorView
        // If the decor view is not a FrameLayout, nothing is added. Because removeGlow already
        // ran, no glow is tracked afterwards.
        val container = decorView as? FrameLayout ?: return

        container.addView(
            lottieView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )

        // State is recorded only after the view is added, so removeGlow never tries to detach a
        // view that was never added.
        glowView = lottieView
        glowActivityRef = WeakReference(activity)

        // 非循环模式下播放结束时自动清理
        if (!loop) {
            // Only one-shot playback hides itself. hide() also clears enabled and unregisters the
            // callbacks, so later resumes will not re-attach.
            lottieView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
                override fun onAnimationCancel(animation: Animator) = Unit

                override fun onAnimationEnd(animation: Animator) {
                    LogUtils.i(TAG, "animation ended, auto cleanup")
                    hide()
                }
            })
        }

        // 监听动画进度，达到阈值时触发屏幕震动
        shakeTriggered = false
        // The flag is set before shaking, so later frames skip the block. For example, a 2 s
        // composition triggers the shake about 0.3 s in.
        lottieView.addAnimatorUpdateListener { animator ->
            if (!shakeTriggered && animator.animatedFraction >= SHAKE_THRESHOLD) {
                shakeTriggered = true
                val targetView = activity.findViewById<View>(android.R.id.content)
                if (targetView != null) {
                    ScreenShakeHelper.shake(targetView)
                    LogUtils.d(TAG, "shake triggered at fraction=${animator.animatedFraction}")
                }
            }
        }

        // 挂载动画
        if (cachedComposition != null) {
            LogUtils.d(TAG, "use cached composition, play immediately")
            lottieView.setComposition(cachedComposition!!)
            lottieView.playAnimation()
        } else {
            lottieView.setFailureListener { error ->
                LogUtils.e(TAG, "lottie url load failed: ${error.message}")
                MainTaskHandler.post { removeGlow() }
            }
            lottieView.setAnimationFromUrl(ANIMATION_URL)
            lottieView.playAnimation()
        }

        LogUtils.d(TAG, "attached to ${activity::class.java.simpleName}, loading from url")
    }

    /**
     * Listeners are dropped before cancelling so that no callback, including the one that calls
     * hide(), runs during teardown.
     */
    private fun removeGlow() {
        val activity = glowActivityRef?.get()
        glowView?.let { lottie ->
            // 清理监听器
            lottie.removeAllAnimatorListeners()
            lottie.removeAllUpdateListeners()
            // 停止动画播放
            lottie.cancelAnimation()
            // 从 Window DecorView 移除
            if (activity != null && !activity.isDestroyed) {
                try {
                    val decorView = activity.window.decorView
                    val rootView = decorView as? FrameLayout
                    rootView?.removeView(lottie)
                } catch (e: Exception) {
                    LogUtils.e(TAG, "detach error: ${e.message}")
                }
            }
        }
        // 取消震动
        shakeTriggered = false
        // Stops any shake the overlay started, even when no glow view existed.
        ScreenShakeHelper.cancel()
        glowView = null
        glowActivityRef = null
    }

    // ======================== ActivityLifecycleCallbacks ========================

    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
    ) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        if (!enabled) return
        // Repeated resumes of the same activity reach the early return in attachToActivity, so the
        // animation is not restarted.
        MainTaskHandler.post { attachToActivity(activity) }
    }

    override fun onActivityPaused(activity: Activity) {
        if (!enabled) return
        // The activity is checked again inside the task, because a resume of another activity may
        // have moved the glow before the task runs.
        if (glowActivityRef?.get() === activity) {
            MainTaskHandler.post {
                if (glowActivityRef?.get() === activity) {
                    removeGlow()
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle,
    ) {
    }

    /**
     * This callback is not gated by enabled. Destroying the holding activity disables the glow and
     * unregisters the callbacks through hide().
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (glowActivityRef?.get() === activity) {
            LogUtils.i(TAG, "activity destroyed, auto cleanup")
            hide()
        }
    }
}
