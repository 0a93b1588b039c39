package com.tencent.qqmusic.openapisdk.core.player

/**
 * The app's own handling of an audio focus change; true when it handled the change itself.
 */
fun interface IAudioFocusChangeListener {
    fun onAudioFocusChange(focusChange: Int): Boolean
}
