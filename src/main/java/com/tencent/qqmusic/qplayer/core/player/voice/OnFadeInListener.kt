package com.tencent.qqmusic.qplayer.core.player.voice

/** Told when a fade-in reached full volume. */
fun interface OnFadeInListener {
    fun onFadeInFinished()
}
