package com.tencent.qqmusic.qplayer.core.player

/**
 * Hears the player's events (2xx/5xx codes) from MusicPlayerHelper, with an event value.
 */
fun interface MusicEventHandleInterface {
    fun updateMusicPlayEvent(event: Int, value: Any?)
}
