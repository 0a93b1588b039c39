/*
 * Serializable callback passed through a Bundle. Subclasses override onEvent to receive events.
 * The three update methods forward to the VoyageParameterCallback installed by
 * VoyageListenerImpl.setEventCallback and do nothing before that.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.voyage

import java.io.Serializable

open  class VoyageEventCallback : Serializable {
    //对外的参数接口，由IAudioListenerBuilder转接到VoyageListenerImpl
    private var stateChangeCallback: VoyageParameterCallback? = null

    internal fun setStateChangeCallback(callback: VoyageParameterCallback) {
        this.stateChangeCallback = callback
    }

    open fun onEvent(event: String, data: Any?) {
    }

    fun updateSpeedThresh(speed: Float) {
        stateChangeCallback?.apply {
            updateSpeedThresh(speed)
        }
    }

    fun updateState(state: FloatArray) {
        stateChangeCallback?.apply {
            updateState(state)
        }
    }

    fun effectDir(dir: String?) {
        stateChangeCallback?.apply {
            setEffectDir(dir)
        }
    }
}
