/*
 * Parameter hooks that VoyageEventCallback forwards to VoyageListenerImpl.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.voyage

interface VoyageParameterCallback {
    fun updateSpeedThresh(speed: Float)
    fun updateState(state: FloatArray)
    fun setEffectDir(dir:String?)
}
