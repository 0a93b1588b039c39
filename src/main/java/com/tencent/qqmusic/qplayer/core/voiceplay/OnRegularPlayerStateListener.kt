package com.tencent.qqmusic.qplayer.core.voiceplay

/**
 * Hears the link-song player: its state (4 playing, 5 paused, 6 stopped) and its progress in ms.
 */
interface OnRegularPlayerStateListener {
    fun onPlayStateChange(playState: Int)

    fun onProgressChange(position: Int, duration: Int)
}
