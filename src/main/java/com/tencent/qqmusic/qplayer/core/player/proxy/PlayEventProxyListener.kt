/*
 * Receives the four events that PlayEventListenerImpl forwards: play-mode, song, playlist and
 * state changes.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

interface PlayEventProxyListener {
    fun notifyPlayModeChanged(
        newMode: Int
    )

    fun notifyPlaySongChanged()
    fun notifyPlaylistChanged()
    fun notifyStateChanged(
        state: Int
    )
}
