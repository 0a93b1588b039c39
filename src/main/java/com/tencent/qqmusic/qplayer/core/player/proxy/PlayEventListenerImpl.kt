/*
 * Implements PlayEventListener by sending the play-mode, song, playlist and state callbacks to the
 * given PlayEventProxyListener and returning its result. Every other callback only calls the
 * interface's own super implementation, so those events never reach the delegate.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.os.Bundle
import com.tencent.qqmusicplayerprocess.service.PlayEventListener
import kotlin.Pair

/**
 * PlayEventListener 的回调，使用本类再转发给 PlayEventProxyListener
 */
class PlayEventListenerImpl(private val delegate: PlayEventProxyListener) : PlayEventListener {
    /**
     * Back, buffer, error, seek, sound-effect, start and end events stop here. To forward one,
     * call delegate instead of super and add the method to PlayEventProxyListener.
     */
    override fun notifyBackEvent(what: Int, length: Int, option: String?) {
        super.notifyBackEvent(what, length, option)
    }

    override fun notifyBufferCompleted() {
        super.notifyBufferCompleted()
    }

    override fun notifyEvent(what: Int, arg1: Int, arg2: Int) {
        super.notifyEvent(what, arg1, arg2)
    }

    override fun notifyPlayEnd() {
        super.notifyPlayEnd()
    }

    override fun notifyPlayError(what: Int, arg1: Int, arg2: Int) {
        super.notifyPlayError(what, arg1, arg2)
    }

    override fun notifyPlayModeChanged(newMode: Int) = delegate.notifyPlayModeChanged(newMode)

    override fun notifyPlaySeekComplete(seekPosition: Int) {
        super.notifyPlaySeekComplete(seekPosition)
    }

    override fun notifyPlaySongChanged() = delegate.notifyPlaySongChanged()

    override fun notifyPlaySoundEffectChange(
        state: Pair<Boolean, String?>,
        extra: Bundle
    ) {
        super.notifyPlaySoundEffectChange(state, extra)
    }

    override fun notifyPlayStart() {
        super.notifyPlayStart()
    }

    override fun notifyPlaylistChanged() = delegate.notifyPlaylistChanged()

    override fun notifyStateChanged(state: Int) = delegate.notifyStateChanged(state)
}
