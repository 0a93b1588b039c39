/*
 * Tracks the last audio focus change code and whether focus is held, using the AudioManager focus
 * constants.
 */
package com.tencent.qqmusicsdk.player.listener

import android.media.AudioManager

/**
 * AudioFocusStateHelper is responsible for helping manage the state of the audio focus
 */
internal class AudioFocusStateHelper {
    /**
     * Starts at 1, the value of AUDIOFOCUS_GAIN, while focusGranted starts false.
     */
    internal var focusState: Int = 1
    private var focusGranted: Boolean = false
    fun reset() {
        focusGranted = false
        focusState = -1
    }

    fun setFocusGranted(grant: Boolean) {
        focusGranted = grant
        focusState = if (grant) AudioManager.AUDIOFOCUS_GAIN else AudioManager.AUDIOFOCUS_LOSS
    }

    /**
     * True only for AUDIOFOCUS_LOSS (-1) and AUDIOFOCUS_LOSS_TRANSIENT (-2); a duck loss (-3) or
     * any gain gives false.
     */
    fun isFocusLost(): Boolean {
        return focusState == -1 || focusState == -2
    }

    fun isFocusGranted(): Boolean {
        return focusGranted
    }

    /**
     *  Update focusGranted status in this method
     */
    fun updateFocusState(focusState: Int) {
        this.focusState = focusState
        // Codes outside both lists are stored but leave focusGranted unchanged.
        when (focusState) {
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> focusGranted = false
            AudioManager.AUDIOFOCUS_GAIN, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE -> focusGranted = true
        }
    }
}
