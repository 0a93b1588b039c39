package com.tencent.qqmusic.qplayer.core.player.voice

/** Told when a fade-out reached silence. */
fun interface OnFadeOutListener {
    fun onFadeOutFinished()
}
