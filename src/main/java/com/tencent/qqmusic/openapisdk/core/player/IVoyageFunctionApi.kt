/*
 * The control surface for an audio effect. The speed, pitch, reverb, surround, bass, treble and
 * preset setters return a VoyageOperationResult. The enabled, mode, volume and mute setters return
 * nothing.
 */
package com.tencent.qqmusic.openapisdk.core.player

interface IVoyageFunctionApi {

    fun setEnabled(enabled: Boolean)
    fun setMode(newState: Int)
    fun setSpeed(newSpeed: Float): VoyageOperationResult
    fun setPitch(newPitch: Float): VoyageOperationResult
    fun setReverb(newReverb: Float): VoyageOperationResult
    fun setSurround(toggled: Boolean): VoyageOperationResult
    fun setBass(newBass: Float): VoyageOperationResult
    fun setTreble(newTreble: Float): VoyageOperationResult
    fun setPreset(magic: Int): VoyageOperationResult
    fun setVolume(newVolume: Float)
    fun setMute(toggled: Boolean)

    /**
     * State is handed back through the callback instead of being returned, unlike
     * getOperationState.
     */
    fun queryState(passOutFeedback: Function1<VoyageOperationResult, Unit>)

    fun reset(): VoyageOperationResult
    fun release()

    fun isActive(): Boolean

    fun isEnabled(): Boolean

    fun isMuted(): Boolean

    fun getOperationState(): VoyageOperationResult
    fun getSupportedModes(): List<String>
    fun addEventCallback(eventCallback: IVoyageOperaEventCallback)
    fun removeEventCallback(eventCallback: IVoyageOperaEventCallback)
}
