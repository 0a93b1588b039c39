package com.tencent.qqmusicsdk.player.playermanager

/**
 * Told when a fade-out has brought the volume down to silence.
 */
fun interface OnFadeOutListener {
    fun onFadeOutComplete()
}
