/*
 * Receives playback events. Every method has an empty default body, so an implementation overrides
 * only the events it needs before being passed to registerCallback.
 */
package com.tencent.qqmusicplayerprocess.service

import android.os.Bundle

interface PlayEventListener {
    fun notifyBackEvent(what: Int, subWhat: Int, ex: String?){}
    fun notifyBufferCompleted(){}
    fun notifyEvent(what: Int, subWhat: Int, ex: Int){}
    fun notifyPlayEnd(){}
    fun notifyPlayError(what: Int, subWhat: Int, ex: Int){}
    fun notifyPlayModeChanged(newMode: Int){}
    fun notifyPlaySeekComplete(seekPosition: Int){}
    fun notifyPlaySongChanged(){}
    /**
     * The result pairs a Boolean with an optional String, and the Bundle carries the call
     * parameters.
     */
    fun notifyPlaySoundEffectChange(
        result: Pair<Boolean, String?>,
        param: Bundle
    ){}
    fun notifyPlayStart(){}
    fun notifyPlaylistChanged(){}
    fun notifyStateChanged(state: Int){}
}
