package com.tencent.qqmusicsdk.player.pcmplayer

import android.os.Bundle

/**
 * Events of a GeneratePCMPlayer. Each has a default that ignores it, so listeners override only
 * the events they follow.
 */
interface GeneratePCMPlayerListener {
    fun onPrepared(p: GeneratePCMPlayer) {}
    fun onStarted(p: GeneratePCMPlayer) {}
    fun onPaused(p: GeneratePCMPlayer) {}
    fun onResumed(p: GeneratePCMPlayer) {}
    fun onStopped(p: GeneratePCMPlayer) {}
    fun onCompleted(p: GeneratePCMPlayer) {}
    fun onReleased(p: GeneratePCMPlayer) {}
    fun onError(p: GeneratePCMPlayer, errorCode: Int) {}
    fun onProgressChanged(p: GeneratePCMPlayer, millisOffset: Int) {}
    fun onInfoChanged(p: GeneratePCMPlayer, info: Bundle) {}
    fun onExtraEvent(p: GeneratePCMPlayer, param: Bundle) {}
}
