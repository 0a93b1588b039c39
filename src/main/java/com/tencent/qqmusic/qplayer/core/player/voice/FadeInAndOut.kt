/*
 * Ramps a player's volume up or down in a coroutine on PlayScope. It changes the volume one step
 * every 100 ms and sets both channels to the step value, clamped to 0..1 and rounded to one
 * decimal. Each start call first cancels both jobs, so only the newest fade drives the volume. A
 * listener fires only when its loop finishes, so cancelFades stops either fade silently.
 */
package com.tencent.qqmusic.qplayer.core.player.voice

import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer
import com.tencent.qqmusicsdk.player.playermanager.PlayScope
import com.tencent.qqmusicsdk.sdklog.SDKLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 对播放器音量做淡入淡出，每 100ms 调整一次音量
 * @param baseMediaPlayer 被调节音量的播放器
 */
class FadeInAndOut(private val baseMediaPlayer: BaseMediaPlayer) {

    companion object {
        private const val TAG = "FadeInAndOut-VoicePlayer"
    }

    private var fadeInJob: Job? = null
    private var fadeOutJob: Job? = null


    private fun clampVolume(volume: Float): Float {
        return when {
            volume < 0f -> 0f
            volume > 1f -> 1f
            else -> volume
        }
    }

    /**
     * 限制在 0..1 并保留一位小数
     */
    private fun roundVolume(volume: Float): Float {
        val clamped = clampVolume(volume)
        // String.format uses the default locale, so with a comma decimal separator toFloatOrNull
        // returns null and the clamped value is kept unrounded.
        return String.format("%.1f", clamped).toFloatOrNull() ?: clamped
    }

    fun cancelFades() {
        fadeInJob?.cancel()
        fadeOutJob?.cancel()
    }

    /**
     * 开始淡入效果
     */
    fun startFadeIn(
        stepVolume: Float = 0.2f,
        targetVolume: Float = 1.0f,
        onFadeInListener: OnFadeInListener? = null
    ) {
        fadeOutJob?.cancel()
        fadeInJob?.cancel()
        var tempCurrentVolume = 0.0f
        baseMediaPlayer.setVolume(tempCurrentVolume, tempCurrentVolume)
        fadeInJob = PlayScope.launch {
            // With the defaults of step 0.2 and target 1.0 this takes about five 100 ms steps. The
            // last sum may pass the target, but rounding caps the volume at 1.
            while (tempCurrentVolume < targetVolume) {
                tempCurrentVolume += stepVolume
                delay(100)
                val roundedVolume = roundVolume(tempCurrentVolume)
                SDKLog.d(TAG, "startFadeIn volume = $roundedVolume")
                baseMediaPlayer.setVolume(roundedVolume, roundedVolume)
            }
            onFadeInListener?.onFadeInFinished()
        }
    }

    /**
     * 开始淡出效果
     */
    fun startFadeOut(
        startFadeOutVolume: Float = 1.0f,
        stepVolume: Float = 0.5f,
        onFadeOutListener: OnFadeOutListener? = null
    ) {
        fadeInJob?.cancel()
        fadeOutJob?.cancel()
        fadeOutJob = PlayScope.launch {
            var tempCurrentVolume = startFadeOutVolume
            baseMediaPlayer.setVolume(tempCurrentVolume, tempCurrentVolume)
            // With the defaults of 1.0 and step 0.5 this runs two steps, to 0.5 and then 0.0. A
            // value that goes below zero is clamped to 0.
            while (tempCurrentVolume > 0.0f) {
                tempCurrentVolume -= stepVolume
                delay(100)
                val roundedVolume = roundVolume(tempCurrentVolume)
                SDKLog.d(TAG, "startFadeOut volume = $roundedVolume stepVolume = $stepVolume")
                baseMediaPlayer.setVolume(roundedVolume, roundedVolume)

            }
            onFadeOutListener?.onFadeOutFinished()
        }
    }
}
