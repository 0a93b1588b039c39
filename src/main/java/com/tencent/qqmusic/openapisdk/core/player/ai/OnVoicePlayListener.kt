package com.tencent.qqmusic.openapisdk.core.player.ai

/**
 * State of a voice clip played over the music: playing, stopped, or failed.
 */
interface OnVoicePlayListener {
    fun onPlay()

    fun onStop()

    fun onError()
}
