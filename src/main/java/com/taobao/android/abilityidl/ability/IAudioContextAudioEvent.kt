/*
 * Listener contract for audio playback: two callbacks carry AudioContextStatusInfo and
 * AudioContextTimeUpdateInfo, and seven others, such as onPlay and onEnd, carry no payload.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IAudioContextAudioEvent : IAbilityCallback {

    fun onStatusChange(result: AudioContextStatusInfo)

    fun onTimeUpdate(result: AudioContextTimeUpdateInfo)

    fun onPrepared()

    fun onWaiting()

    fun onEnd()

    fun onPause()

    fun onPlay()

    fun onStop()

    /**
     * Unlike handleError below, it takes no ErrorResult, so no error details reach the implementer
     * through it.
     */
    fun onAudioError()

    /**
     * 返回错误信息时调用该方法
     *
     * @param result 结果包装类，不为null
     */
    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }

}
