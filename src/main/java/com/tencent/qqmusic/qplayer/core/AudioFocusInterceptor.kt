/*
 * Forwards internal audio focus changes to the special-need interface's listener; a missing
 * interface or listener, or a false answer, yields false.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusicsdk.player.listener.IQQMusicInternalAudioFocusInterceptor

/**
 * 播放器内部焦点处理
 */
class AudioFocusInterceptor : IQQMusicInternalAudioFocusInterceptor {

    override fun onFocusChange(focusChange: Int): Boolean {
        return PlayerManagerImpl.getSpecialNeedInterface()?.getAudioFocusChangeListener()?.onAudioFocusChange(focusChange) == true
    }
}
