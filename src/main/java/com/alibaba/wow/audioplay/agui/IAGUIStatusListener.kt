/*
 * Receives AGUI playback status, progress and speed for one source channel, with the raw playInfo
 * passed through.
 */
package com.alibaba.wow.audioplay.agui

interface IAGUIStatusListener {
    fun onStatus(status: AGUIPlayStatus, playInfo: String?)

    fun onPlayProgress(currentTime: Long, speed: Float, playInfo: String?)

    fun onPlaySpeedCallback(speed: Float, playInfo: String?)
}
