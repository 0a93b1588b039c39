/*
 * Starts a ripple-shake on a view, choosing by API level: ShaderRippleShake on API 33 and above,
 * MeshRippleShake below. A volatile shaking flag drops overlapping requests. shake sets the flag,
 * cancel clears it, and a callback posted to the target view clears it again duration + 100 ms
 * later.
 */
package com.alibaba.wow.commonui.global

import android.os.Build
import android.view.View

import com.alibaba.wow.baseutil.utils.LogUtils

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * 对指定控件播放震动 + 波纹效果
 *
 * 根据 Android 版本自动选择实现：
 *   - Android 13+ (API 33+) : ShaderRippleShake
 *   - API 33 以下            : MeshRippleShake（网格单元波纹）
 *
 * 使用方式：
 * ```kotlin
 * // 对单个控件产生波纹效果
 * ScreenShakeHelper.shake(targetView)
 *
 * // 取消当前震动
 * ScreenShakeHelper.cancel()
 * ```
 */
object ScreenShakeHelper {

    private const val TAG = "ScreenShake"

    @Volatile
    private var shaking = false

    /**
     * 取消当前震动并恢复视图
     */
    @JvmStatic
    fun cancel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ShaderRippleShake.stop()
        } else {
            MeshRippleShake.cancelAnimation()
        }
        // The flag is cleared at once, but a reset already posted by shake still runs later.
        shaking = false
        LogUtils.d(TAG, "cancel() called")
    }

    /**
     * 播放震动波纹效果
     *
     * @param targetView 必须是 Activity 背景下的控件
     * @param intensity 最大偏移像素，默认 40dp
     * @param duration 动画持续时间（毫秒），默认 600ms
     */
    @JvmStatic
    @JvmOverloads
    fun shake(
        targetView: View,
        intensity: Float = targetView.resources.displayMetrics.density * 40f,
        duration: Long = 600
    ) {
        // A call made while the flag is set is ignored rather than restarting the effect, e.g.
        // with the default 600 ms duration, a second call at 300 ms does nothing.
        if (shaking) {
            LogUtils.d(TAG, "shake() skipped, already shaking")
            return
        }
        shaking = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            LogUtils.i(TAG, "shake() using ShaderRippleShake (API ${Build.VERSION.SDK_INT})")
            ShaderRippleShake.startShake(targetView, intensity, duration)
        } else {
            LogUtils.i(TAG, "shake() using MeshRippleShake (API ${Build.VERSION.SDK_INT})")
            MeshRippleShake.startShake(targetView, intensity, duration)
        }
        // 动画结束后稍作延迟再允许下一次震动
        targetView.postDelayed({ resetShaking() }, duration + 100)
    }

    /**
     * Runs duration + 100 ms after shake, e.g. at 700 ms for the defaults, and clears the flag
     * even if cancel() already did.
     */
    private fun resetShaking() {
        shaking = false
    }
}
