/*
 * Ramps an APlayer's volume on PlayScope coroutines, one rounded step per 100 ms. Starting either
 * fade cancels both stored jobs, so one ramp from this object runs at a time; cancelFades stops
 * both and leaves the volume as it is. Fade-in may then report STARTED; fade-out calls the
 * listener.
 */
package com.tencent.qqmusicsdk.player.playermanager

import com.tencent.qqmusicsdk.protocol.PlayDefine
import com.tencent.qqmusicsdk.sdklog.SDKLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FadeInAndOut(private val player: APlayer) {
    private var fadeInJob: Job? = null
    private var fadeOutJob: Job? = null

    companion object {
        private const val TAG = "FadeInAndOut"
    }

    // Clamps to [0, 1] and rounds to one decimal; keeps the clamped value if the text can't be parsed back
    private fun roundVolume(volume: Float): Float {
        val v = clampVolume(volume)
        // %.1f follows the default locale; if it writes a comma, parsing fails and the value stays
        // unrounded.
        val formatted = String.format("%.1f", v)
        return formatted.toFloatOrNull() ?: v
    }

    private fun clampVolume(volume: Float): Float {
        return if (volume < 0f) 0f else if (volume > 1f) 1f else volume
    }

    /**
     * True only for the stopping and pausing states.
     */
    private fun isPlayingState(): Boolean {
        return player.playState == PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPING || player.playState == PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSING
    }

    fun cancelFades() {
        fadeInJob?.cancel()
        fadeOutJob?.cancel()
    }

    fun startFadeIn() {
        fadeOutJob?.cancel()
        fadeInJob?.cancel()
        var currentVolume = 0f
        // Drops to 0 at once, before the first delayed step.
        player.setVolume(currentVolume)
        fadeInJob = PlayScope.launch {
            // Steps of 0.2 reach full volume in about half a second; roundVolume clamps any
            // overshoot.
            while (currentVolume < 1f) {
                currentVolume += 0.2f
                delay(100)
                val formatted = roundVolume(currentVolume)
                SDKLog.info(TAG, "startFadeIn volume = $formatted")
                player.setVolume(formatted)
            }
            if (isPlayingState()) {
                SDKLog.info(TAG, "startFadeIn pre in fade out state and playing state")
                player.onPlayerStateChange(PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED)
            }
        }
    }

    fun startFadeOut(stepVolume: Float, onFadeOutListener: OnFadeOutListener) {
        fadeInJob?.cancel()
        fadeOutJob?.cancel()
        fadeOutJob = PlayScope.launch {
            var currentVolume = 1f
            player.setVolume(currentVolume)
            // Tests the unrounded value: step 0.3 sets 0.7, 0.4, 0.1, then -0.2 clamped to 0, and
            // stops.
            while (currentVolume > 0f) {
                currentVolume -= stepVolume
                delay(100)
                val formatted = roundVolume(currentVolume)
                SDKLog.info(TAG, "startFadeOut volume = $formatted stepVolume = $stepVolume")
                player.setVolume(formatted)
            }
            onFadeOutListener.onFadeOutComplete()
        }
    }
}
