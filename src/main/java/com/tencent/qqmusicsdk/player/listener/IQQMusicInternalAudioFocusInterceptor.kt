package com.tencent.qqmusicsdk.player.listener

/**
 * 内部音频焦点变化的拦截器
 */
fun interface IQQMusicInternalAudioFocusInterceptor {
    /**
     * Return true to mark the focus change as handled, so the player does not act on it.
     */
    fun onFocusChange(focusChange: Int): Boolean
}
