package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.core.player.IAudioFocusChangeListener

/**
 * What the player takes from the app at run time.
 */
internal object QQMusicApiAdapter {

    /** The app's handler of focus changes (from its special-need interface), if it gave one. */
    fun getDefaultAudioFocusManager(): IAudioFocusChangeListener? =
        PlayerManagerImpl.getSpecialNeedInterface()?.getAudioFocusChangeListener()
}
