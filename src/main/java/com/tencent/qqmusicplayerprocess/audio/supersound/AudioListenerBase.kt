/*
 * Base for audio effect listeners: it implements the player's IAudioListener callbacks as final
 * methods that check their arguments, call the abstract doOnPcm, doOnPlayerReady and
 * doOnPlayerStopped hooks, and turn each outcome into a UI notification. Every result goes through
 * notifyPlayAudioEffectChange, which labels it with keyToReadability, adds the subclass's getParam
 * extras and forwards it to PlayEventListenerBridge. The mNotifyDoOnPcmResult flag is state shared
 * across calls: READY and STOP notifications re-arm it, and the first EXECUTE notification after
 * that disarms it, so per-buffer results reach the UI once per ready/stop cycle.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound

import android.os.Bundle
import com.tencent.qqmusic.mediaplayer.AudioDataFormat
import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusicplayerprocess.audio.supersound.filter.SuperSoundGlobalEffect
import com.tencent.qqmusicplayerprocess.audio.supersound.galaxyFile.SuperSoundGalaxyAEPFileEffect
import com.tencent.qqmusicplayerprocess.audio.supersound.playspeed.PlaySpeedListenerImpl
import com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom.VocalAccomListenerImpl
import com.tencent.qqmusicsdk.player.playlist.PlayEventListenerBridge
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.util.concurrent.atomic.AtomicBoolean

abstract class AudioListenerBase : IAudioListener {

    companion object {
        private const val TAG = "AudioListenerBase"
        const val READY = "onAudioEffectReady"
        const val STOP = "onAudioEffectStopped"
        const val EXECUTE = "onExecuteAudioEffect"
        const val SUCCESS = "success"
        const val KEY_TYPE_NAME = "KEY_TYPE_NAME"
        const val KEY_TYPE = "KEY_TYPE"
        const val KEY_STEP = "KEY_STEP"
    }

    // 是否给 UI 发送执行通知, 比如说底层解码一次发一次，如果频率过高则只有第一次需要给UI发送通知
    protected var mNotifyDoOnPcmResult: AtomicBoolean = AtomicBoolean(true)

    /**
     * Hooks return (success, message); onPcm treats first == false as an error and logs the
     * message only when it is non-empty.
     */
    abstract fun doOnPcm(src: BufferInfo, dest: BufferInfo, decodeTimeMs: Long): Pair<Boolean, String>
    abstract fun doOnPcm(src: FloatBufferInfo, dest: FloatBufferInfo, decodeTimeMs: Long): Pair<Boolean, String>

    // 输出格式, onPlayerReady 时按音频信息更新采样率和声道数
    protected var mOutputDataFormat = AudioDataFormat()

    override fun getOutputAudioDataFormat(): AudioDataFormat = mOutputDataFormat

    /**
     * Returns true only when both buffers are non-null and doOnPcm reports success; every path
     * also sends an EXECUTE notification, which notifyPlayAudioEffectChange throttles.
     */
    final override fun onPcm(src: BufferInfo?, dest: BufferInfo?, decodeTimeMs: Long): Boolean {
        var result = false
        if (src == null) {
            SDKLog.error(TAG, "onPcm BufferInfo src is null")
            notifyPlayAudioEffectChange(EXECUTE, false to "onPcm BufferInfo src is null")
        } else {
            if (dest == null) {
                SDKLog.error(TAG, "onPcm BufferInfo dest is null")
                notifyPlayAudioEffectChange(EXECUTE, false to "onPcm BufferInfo dest is null")
            } else {
                // A successful hook result maps to null, so error is non-null exactly when the
                // hook failed.
                val error = doOnPcm(src, dest, decodeTimeMs)
                    .let {
                            result -> if (result.first) null else result
                    }
                if (error != null) {
                    if (error.second.isNotEmpty()) {
                        SDKLog.error(TAG, "onPcm BufferInfo error msg >>> ${error.second} >>> key = ${getKey()}")
                    }
                    notifyPlayAudioEffectChange(EXECUTE, false to "onPcm BufferInfo error msg >>> " + error.second)
                } else {
                    notifyPlayAudioEffectChange(EXECUTE, true to SUCCESS)
                    result = true
                }
            }
        }
        return result
    }

    /**
     * Float counterpart of the BufferInfo onPcm with the same null checks and notifications; its
     * error log omits the key.
     */
    final override fun onPcm(src: FloatBufferInfo?, dest: FloatBufferInfo?, decodeTimeMs: Long): Boolean {
        var result = false
        if (src == null) {
            SDKLog.error(TAG, "onPcm FloatBufferInfo src is null")
            notifyPlayAudioEffectChange(EXECUTE, false to "onPcm FloatBufferInfo src is null")
        } else {
            if (dest == null) {
                SDKLog.error(TAG, "onPcm FloatBufferInfo dest is null")
                notifyPlayAudioEffectChange(EXECUTE, false to "onPcm FloatBufferInfo dest is null")
            } else {
                val error = doOnPcm(src, dest, decodeTimeMs)
                    .let {
                            result -> if (result.first) null else result
                    }
                if (error != null) {
                    if (error.second.isNotEmpty()) {
                        SDKLog.error(TAG, "onPcm FloatBufferInfo error msg >>> ${error.second}")
                    }
                    notifyPlayAudioEffectChange(EXECUTE, false to "onPcm FloatBufferInfo error msg >>> " + error.second)
                } else {
                    notifyPlayAudioEffectChange(EXECUTE, true to SUCCESS)
                    result = true
                }
            }
        }
        return result
    }

    /**
     * Hook returns (code, message); 0 means ready, and any other code is passed back unchanged
     * from onPlayerReady.
     */
    abstract fun doOnPlayerReady(audioInformation: AudioInformation, currentPosition: Long): Pair<Long, String>

    private fun tag() = "$TAG-${getKey()}"

    /**
     * Returns -1 when audioInformation is null, 0 on success, else the hook's non-zero code.
     * Example: the hook returns (-1, "init failed"), so this logs, sends READY false with that
     * message and returns -1.
     */
    final override fun onPlayerReady(audioInformation: AudioInformation?, currentPosition: Long): Long {
        var result: Long = -1
        if (audioInformation == null) {
            SDKLog.error(tag(), "onPlayerReady error audioInformation is null")
            notifyPlayAudioEffectChange(READY, false to "onPlayerReady error audioInformation is null")
        } else {
            // The output format is updated before the hook runs, so getOutputAudioDataFormat
            // reports the new sample rate and channels even when the hook then fails.
            mOutputDataFormat.apply {
                sampleRate = audioInformation.sampleRate.toInt()
                channels = audioInformation.channels
            }
            val error = doOnPlayerReady(audioInformation, currentPosition)
                .let {
                        result -> if (result.first != 0L) result else null
                }
            if (error != null) {
                SDKLog.error(tag(), "onPlayerReady error msg >>> ${error.second}")
                notifyPlayAudioEffectChange(READY,  false to error.second)
                result = error.first
            } else {
                result = 0
                notifyPlayAudioEffectChange(READY, true to SUCCESS)
                SDKLog.info(tag(), "onPlayerReady success for key = ${getKey()}")
            }
        }
        return result
    }

    // 播放结束
    final override fun onPlayerStopped() {
        // The STOP notification is sent as a success after the hook returns, whatever the hook
        // did.
        doOnPlayerStopped()
        notifyPlayAudioEffectChange(STOP, true to SUCCESS)
        SDKLog.info(tag(), "onPlayerStopped for key = ${getKey()}")
    }

    abstract fun doOnPlayerStopped()

    /**
     * Subclasses can supply extra notification fields; the base adds none.
     */
    open fun getParam(): Bundle? {
        return null
    }

    /**
     * Maps a listener key to the UI label; the empty result for unknown keys makes
     * notifyPlayAudioEffectChange send nothing.
     */
    open fun keyToReadability(key: String): String {
        return when (key) {
            AudioEffectListener.logTag -> "银河音效"
            PlaySpeedListenerImpl.getTagName() -> "播放倍速"
            SuperSoundGlobalEffect.getTag() -> "臻品2.0"
            SuperSoundEffect.getAudioEffectKey() -> "效果器"
            SuperSoundGalaxyAEPFileEffect.getTag() -> "臻品全景声"
            VocalAccomListenerImpl.getTag() -> "伴唱"
            else -> ""
        }
    }

    /**
     * 是否需要给 UI 发送通知
     */
    open fun needNotify(): Boolean = true

    /**
     * Checks run in order: needNotify, a non-empty label, then the EXECUTE throttle. Trace from a
     * fresh flag: READY sends and leaves it true, the first EXECUTE sends and sets it false, later
     * EXECUTEs return early, and STOP sends and sets it true again.
     */
    fun notifyPlayAudioEffectChange(step: String, result: Pair<Boolean, String>) {
        if (!needNotify()) {
            return
        }
        // 不需要给 UI 发通知的直接 return
        val readableKey = keyToReadability(getKey())
        if (readableKey.isEmpty()) {
            return
        }
        val tempStep = (step == EXECUTE)
        // 如果不是创建和停止直接过滤重复
        if (tempStep && !mNotifyDoOnPcmResult.get()) {
            return
        }
        SDKLog.info(TAG, "notifyPlayAudioEffectChange step = $step, key = ${getKey()}")
        // 如果是 播放中则要求过滤重复，且要求下次送过滤
        mNotifyDoOnPcmResult.set(!tempStep)
        (getParam()?.let {
            Bundle(it)
        } ?: Bundle()).let {
            it.putString(KEY_TYPE_NAME, readableKey)
            it.putString(KEY_TYPE, getKey())
            it.putString(KEY_STEP, step)
            PlayEventListenerBridge
                .notifyPlaySoundEffectChange(result, it)
        }
    }


}
