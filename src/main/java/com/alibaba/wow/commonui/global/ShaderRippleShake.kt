/*
 * Plays a one-shot ripple distortion across a view using an AGSL runtime shader, on API 33 and
 * later. startShake sets up the shader's fixed uniforms from the view size, then drives a linear
 * 0→1 ValueAnimator. Each frame writes the animator fraction into the shader's time uniform and
 * applies a fresh RenderEffect to the view. When the animation ends or is cancelled,
 * clearRenderEffect removes the effect and resets the shared state. stop() cancels whichever
 * animator was last recorded in activeAnimator.
 */
package com.alibaba.wow.commonui.global

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.RenderEffect
import android.graphics.RuntimeShader
import android.os.Build
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.RequiresApi
import com.alibaba.wow.baseutil.utils.LogUtils
import java.lang.ref.WeakReference
import kotlin.math.hypot

/**
 * Shader 波纹震动效果（API 33+）
 *
 * 基于正弦波扭曲 + 高斯包络的单脉冲波纹位移效果，
 * 效果为`屏幕底部扩散到全屏，持续 1.5s 逐渐消失`。
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
object ShaderRippleShake {

    private const val TAG = "ShaderRippleShake"

    /** 波纹效果的 AGSL Shader 源码 */
    private const val shaderSource = """
        uniform shader content;
        uniform float2 resolution;
        uniform float2 origin;
        uniform float time;
        uniform float intensity;
        uniform float waveFreq;
        uniform float pulseWidth;

        half4 main(float2 fragCoord) {
            // 计算当前像素到波源的距离
            float dist = distance(fragCoord, origin);

            // 波纹前沿位置：time 从 0→1 对应 0→maxDist
            float maxDist = length(resolution);
            float waveFront = time * maxDist;

            // 高斯包络：以 waveFront 为中心的单脉冲
            float delta = dist - waveFront;
            float envelope = exp(-(delta * delta) / (2.0 * pulseWidth * pulseWidth));

            // 单脉冲波纹：正弦振荡 × 高斯包络（无距离/时间衰减）
            float wave = sin(dist * waveFreq) * envelope;

            // 计算位移方向（从波源指向当前像素）
            float2 dir = (dist > 0.001) ? normalize(fragCoord - origin) : float2(0.0, -1.0);

            // 应用位移
            float2 offset = dir * wave * intensity;
            float2 sampleCoord = fragCoord + offset;

            // 边界钳制，防止采样到屏幕外
            sampleCoord = clamp(sampleCoord, float2(0.0), resolution);

            return content.eval(sampleCoord);
        }
    """

    // =========================================================================
    // 内部状态
    // =========================================================================

    /** 目标视图的弱引用，防止内存泄漏 */
    private var targetViewRef: WeakReference<View>? = null

    /** 当前正在运行的动画 */
    private var activeAnimator: ValueAnimator? = null

    // =========================================================================
    // 公共 API
    // =========================================================================

    /**
     * 清除视图的 RenderEffect
     */
    private fun clearRenderEffect(view: View) {
        // Used by stop() and by both end listeners. Running it a second time does nothing harmful,
        // because ValueAnimator reports cancel and then end after a cancel.
        view.setRenderEffect(null)
        activeAnimator = null
        targetViewRef = null
    }

    /**
     * 停止当前正在运行的 Shader 动画
     */
    fun stop() {
        // Cancelling goes through onAnimationCancel, which already runs clearRenderEffect and
        // nulls targetViewRef. Because of that, the next step usually finds no view left to clear.
        activeAnimator?.cancel()
        activeAnimator = null

        // 清理状态
        targetViewRef?.get()?.let { clearRenderEffect(it) }
        targetViewRef = null
    }

    /**
     * 触发全屏波纹震动效果
     *
     * @param targetView 目标视图（通常为根布局）
     * @param intensity 震动强度（像素），默认 15dp
     * @param duration 动画时长（毫秒），默认1500
     */
    fun startShake(
        targetView: View,
        intensity: Float = 15f * targetView.resources.displayMetrics.density,
        duration: Long = 1500L,
    ) {
        // A zero width or height would make resolution and pulseWidth zero, and the Gaussian in
        // the shader divides by pulseWidth squared.
        if (targetView.width <= 0 || targetView.height <= 0) {
            LogUtils.e(TAG, "shake() failed: view size is ${targetView.width}x${targetView.height}, skip")
            return
        }

        LogUtils.i(TAG, "shake() start, intensity=${intensity}px, duration=${duration}ms, viewSize=${targetView.width}x${targetView.height}")

        // Each call builds its own shader instance. The per-frame listener closes over this
        // instance, so two overlapping shakes do not share uniforms.
        val shader = RuntimeShader(shaderSource)

        // 全屏参数
        val width = targetView.width.toFloat()
        val height = targetView.height.toFloat()

        shader.setFloatUniform("resolution", width, height)
        // The wave source is the bottom-centre pixel. For a 1080x2400 view that is (540, 2400), so
        // the shader's pixel-to-source distance grows toward the top corners.
        shader.setFloatUniform("origin", width / 2f, height) // 波源：屏幕底部中心
        shader.setFloatUniform("intensity", intensity)
        shader.setFloatUniform("waveFreq", 0.00012f)
        // Example: for 1080x2400 the diagonal is hypot = ~2631.8, so pulseWidth is ~263. A pixel
        // that many pixels off the wave front gets an envelope of exp(-0.5) ≈ 0.61.
        shader.setFloatUniform("pulseWidth", hypot(width.toDouble(), height.toDouble()).toFloat() * 0.10f) // 脉冲宽度：屏幕对角线的 10%

        // 设置目标视图
        targetViewRef = WeakReference(targetView)

        // 创建并启动动画
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            // The qualified this.duration is needed because the function parameter has the same
            // name.
            this.duration = duration
            // A linear timing keeps the front's distance proportional to elapsed time. At 750 ms
            // of a 1500 ms run, the front is half the diagonal from the origin.
            interpolator = LinearInterpolator()

            // 每帧更新时间参数并重新应用 Shader
            addUpdateListener { anim ->
                val time = anim.animatedFraction

                // The fraction goes straight into time. The shader multiplies it by
                // length(resolution), so a time of 1 puts the front at the full diagonal.
                shader.setFloatUniform("time", time)

                // The effect is rebuilt and reassigned every frame so the view redraws with the
                // shader's updated time value.
                val bitmapEffect = RenderEffect.createRuntimeShaderEffect(shader, "content")
                targetView.setRenderEffect(bitmapEffect)
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    LogUtils.d(TAG, "shader ripple animation started")
                }

                override fun onAnimationEnd(animation: Animator) {
                    LogUtils.d(TAG, "shader ripple animation ended, clearing RenderEffect")
                    clearRenderEffect(targetView)
                }

                override fun onAnimationCancel(animation: Animator) {
                    LogUtils.d(TAG, "shader ripple animation cancelled, clearing RenderEffect")
                    clearRenderEffect(targetView)
                }
            })
        }

        // Storing the animator here is what lets stop() cancel it.
        activeAnimator = animator
        animator.start()
    }
}
