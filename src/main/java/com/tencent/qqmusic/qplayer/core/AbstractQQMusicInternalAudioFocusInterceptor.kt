package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusicsdk.player.listener.IQQMusicInternalAudioFocusInterceptor

/**
 * Base of the player's own focus interceptor: a focus change goes to [onAudioFocusChange], and the
 * player asks it whether a tag's request or abandon of focus may go ahead.
 */
abstract class AbstractQQMusicInternalAudioFocusInterceptor : IQQMusicInternalAudioFocusInterceptor {

    /** True when the change was handled here and the player must not act on it. */
    abstract fun onAudioFocusChange(focusChange: Int): Boolean

    override fun onFocusChange(focusChange: Int): Boolean = onAudioFocusChange(focusChange)

    /** Whether focus handling stays with this interceptor. */
    open fun isAudioFocusExit(): Boolean = false

    open fun abandonAudioFocus(tag: String): Boolean = true

    open fun requestAudioFocus(tag: String): Boolean = true

    open fun isDeniedTag(tag: String?): Boolean = false
}
