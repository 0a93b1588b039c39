/*
 * Default no-op implementation of IVoyageFunctionApi that keeps no state, so its methods may be
 * called in any order. Every method that returns VoyageOperationResult returns OperationFailed,
 * and every Unit method does nothing. The queries report inactive, disabled and not muted, with no
 * supported modes.
 */
package com.tencent.qqmusic.openapisdk.business_common.defaultimpl

import com.tencent.qqmusic.openapisdk.core.player.IVoyageFunctionApi
import com.tencent.qqmusic.openapisdk.core.player.IVoyageOperaEventCallback
import com.tencent.qqmusic.openapisdk.core.player.VoyageOperationResult

/**
 * 当前类注释:默认实现：IVoyageFunctionApi<p/>
 */
class DefaultVoyageImpl : IVoyageFunctionApi {
    override fun setMode(mode: Int) = Unit

    override fun setPreset(preset: Int): VoyageOperationResult = VoyageOperationResult.OperationFailed

    override fun setSpeed(speed: Float): VoyageOperationResult = VoyageOperationResult.OperationFailed

    override fun setPitch(pitch: Float): VoyageOperationResult = VoyageOperationResult.OperationFailed

    override fun setReverb(reverb: Float): VoyageOperationResult = VoyageOperationResult.OperationFailed

    override fun setSurround(surround: Boolean): VoyageOperationResult = VoyageOperationResult.OperationFailed

    override fun setBass(bass: Float): VoyageOperationResult = VoyageOperationResult.OperationFailed

    override fun setTreble(treble: Float): VoyageOperationResult = VoyageOperationResult.OperationFailed

    override fun setVolume(volume: Float) = Unit

    override fun setMute(mute: Boolean) = Unit

    override fun reset(): VoyageOperationResult = VoyageOperationResult.OperationFailed

    override fun release() = Unit

    /**
     * The callback is never invoked, so a caller that waits for it to report a state will not get
     * one.
     */
    override fun queryState(callback: (VoyageOperationResult) -> Unit) = Unit

    /**
     * Callbacks are not stored, so they never receive events, and removing one is also a no-op.
     */
    override fun addEventCallback(callback: IVoyageOperaEventCallback) = Unit

    override fun removeEventCallback(callback: IVoyageOperaEventCallback) = Unit

    override fun getSupportedModes(): List<String> = emptyList()

    override fun isActive(): Boolean = false

    /**
     * Stays false even after setEnabled(true), because setEnabled stores nothing.
     */
    override fun isEnabled(): Boolean = false

    override fun setEnabled(enabled: Boolean) = Unit

    override fun isMuted(): Boolean = false

    override fun getOperationState(): VoyageOperationResult = VoyageOperationResult.OperationFailed
}
