/*
 * Runs decoded PCM through a native SuperSound effect instance and hands the processed buffer to
 * the player. doOnPlayerReady records the stream format, creates the instance through initInstance
 * and applies effectType/effectId; for type 1 with id 666 it also pushes per-song large-model
 * parameters. Both doOnPcm overloads then process byte or float buffers, seeks flush native
 * output, and doOnPlayerStopped destroys the instance. One lock guards instancePointer and
 * processFailed for every caller, including the asynchronous large-model callback. A failed native
 * process call latches processFailed, which blocks further processing until a new instance is
 * created.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound

import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusicplayerprocess.audio.supersound.largeModel.LMEffectData
import com.tencent.qqmusicplayerprocess.audio.supersound.largeModel.LargeModelEffectManager
import com.tencent.qqmusicsdk.player.playlist.PlayListManager

/**
 * Both ids are mutable and default to type 1, id -1. With any negative value, doOnPcm and
 * doOnPlayerReady reject work, so a usable effectId must be assigned before the player becomes
 * ready.
 */
class AudioEffectListener(var effectType: Int = 1, var effectId: Int = -1) :
    AudioListenerBase() {
    companion object {
        private const val TAG = "AudioListenerImpl"
        public const val EFFECT_TYPE_KEY = "effect_type"
        public const val EFFECT_ID_KEY = "effect_id"

        /**
         * Exposes TAG; getKey returns this same string as the listener's key.
         */
        val logTag: String
            get() = TAG
    }

    /** SuperSound音频特效处理的实例句柄 */
    private var instancePointer: Long = 0

    /**
     * sampleRate and channels are copied from AudioInformation in doOnPlayerReady and passed to
     * initInstance.
     */
    private var sampleRate = 0
    private var channels = 0
    /**
     * Used by the byte path as bytes per sample: it divides the byte count into samples and
     * multiplies the sample count back into bytes. It starts at 1 so that division cannot hit zero
     * before doOnPlayerReady runs.
     */
    private var bitDepth = 1
    /**
     * Set from each native process result and cleared only in initInstance. While it is true,
     * doOnPcm and flush skip native calls.
     */
    @Volatile
    private var processFailed = false

    /**
     * Guards instancePointer and processFailed. JVM monitors are reentrant, so the nested
     * synchronized in doOnPlayerReady and the calls that re-lock inside it do not deadlock.
     */
    private val lock = Object()


    override fun getKey(): String = logTag

    override fun isTerminal(): Boolean {
        return false
    }

    /**
     * Reports only whether a native instance exists, not whether setting the effect succeeded.
     */
    override fun isEnabled(): Boolean {
        synchronized(lock) {
            return instancePointer != 0L
        }
    }

    /**
     * A new Bundle is built on each call, so it reflects the current effectType and effectId.
     */
    override fun getParam(): Bundle? {
        val bundle = Bundle()
        bundle.putInt(EFFECT_TYPE_KEY, effectType)
        bundle.putInt(EFFECT_ID_KEY, effectId)
        return bundle
    }


    /**
     * Delegates to flush, which does nothing when no instance exists or processing has failed.
     */
    override fun onPlayerSeekComplete(position: Long) {
        flush()
    }

    /**
     * Byte path: validates the ids and input, runs native processing under the lock, then
     * publishes the result to dest in bytes.
     */
    override fun doOnPcm(
        src: BufferInfo,
        dest: BufferInfo,
        decodeTimeMs: Long
    ): Pair<Boolean, String> {
        try {
            if (effectType < 0 || effectId < 0) {
                return Pair(false, "effectType = $effectType or effectID = $effectId is invalid")
            }
            val inputPCM = src.byteBuffer ?: return Pair(false, "inputPCM is null")
            val dataCount = src.bufferSize
            if (dataCount <= 0) {
                return Pair(false, "dataCount = $dataCount is invalid")
            }
            // Converts bytes to samples, e.g. 4096 bytes with bitDepth 2 gives 2048 samples.
            val sampleCount = dataCount / bitDepth
            // Single-element out parameter; native code writes the number of output samples into
            // index 0.
            val outCountArray = IntArray(1)
            var result = -1
            synchronized(lock) {
                // Native processing runs only while an instance exists and no earlier call has
                // failed. After one nonzero result, every later buffer is rejected without
                // reaching native code until initInstance creates a new instance and clears
                // processFailed.
                if (!((instancePointer == 0L) || (processFailed))) {
                    result = SuperSoundJni.supersound_process_all(
                        instancePointer,
                        inputPCM,
                        sampleCount,
                        outCountArray
                    )
                    processFailed = result != 0
                } else {
                    return Pair(
                        false,
                        "mSSPointer = $instancePointer or processFailed = $processFailed is invalid"
                    )
                }
            }
            if (result != 0) {
                return Pair(false, "supersound_process_all error. result:$result")
            }
            // The output is read from inputPCM itself, so native processing is expected to write
            // its result into that array.
            var outputPCM = inputPCM
            val sampleLen = outCountArray[0]
            if(sampleLen > sampleCount) {
                val outputBuffer = ByteArray(sampleLen * bitDepth)
                System.arraycopy(outputPCM, 0,
                    outputBuffer, 0, sampleLen * bitDepth)
                outputPCM = outputBuffer
            }
            dest.byteBuffer = outputPCM
            // Converts back to bytes, e.g. 2048 output samples with bitDepth 2 gives a bufferSize
            // of 4096.
            dest.bufferSize = sampleLen * bitDepth
        } catch (th: Throwable) {
            // Exceptions become a failure Pair instead of propagating, and they do not set
            // processFailed.
            MethodCallLogger.logException(
                th,
                "com/tencent/qqmusicplayerprocess/audio/supersound/AudioEffectListener",
                "doOnPcm"
            )
            MLog.errorThrowable(
                TAG, "doOnPcm", th
            )
            return Pair(false, "throw exception message = " + th.message)
        }
        return Pair(true, "success")
    }

    /**
     * Float path: bufferSize is already a sample count, so no bitDepth conversion happens; the
     * locking and latching rules match the byte path.
     */
    override fun doOnPcm(
        src: FloatBufferInfo,
        dest: FloatBufferInfo,
        decodeTimeMs: Long
    ): Pair<Boolean, String> {

        try
        {
            if (effectType < 0 || effectId < 0) {
                return Pair(false, "effectType = $effectType or effectID = $effectId is invalid")
            }
            val inputPCM = src.floatBuffer ?: return Pair(false, "inputPCM is null")
            val sampleCount = src.bufferSize
            if (sampleCount <= 0) {
                return Pair(false, "sampleCount = $sampleCount is invalid")
            }
            val outCountArray = IntArray(1)
            var result = -1
            synchronized(lock) {
                if (!((instancePointer == 0L) || (processFailed ))) {
                    result = SuperSoundJni.supersound_processf_all(instancePointer, inputPCM, sampleCount, outCountArray)
                    // Any nonzero result latches the failure for all later buffers.
                    processFailed = !(result == 0)
                } else {
                    return Pair(false, "mSSPointer = $instancePointer or processFailed = $processFailed is invalid")
                }
            }

            if (result != 0) {
                return Pair(false, "supersound_processf_all error. result:$result")
            }
            var outputPCM = inputPCM
            val sampleLen = outCountArray[0]
            if(sampleLen > sampleCount) {
                val outputBuffer = FloatArray(sampleLen)
                System.arraycopy(outputPCM, 0, outputBuffer, 0, sampleLen)
                outputPCM = outputBuffer
            }
            dest.floatBuffer = outputPCM
            // bufferSize is stored directly as the native output sample count.
            dest.bufferSize = sampleLen

        } catch (th: Throwable) {
            MethodCallLogger.logException(
                th,
                "com/tencent/qqmusicplayerprocess/audio/supersound/AudioEffectListener",
                "doOnPcm"
            )
            MLog.errorThrowable(TAG, "doOnPcm", th)
            return Pair(false, "throw exception message = " + th.message)
        }

        return Pair(true, "success")
    }

    /**
     * Returns 1000 for a non-positive format and 0 on success. It also returns 0 when an instance
     * already exists; that instance keeps its old format. It returns -1 when native creation fails
     * or throws.
     */
    private fun initInstance(sampleRate: Int, channels: Int): Long {

         if (sampleRate <= 0 || channels <= 0) {
            return 1000
        }

        try {
            synchronized(lock) {
                if (instancePointer != 0L) {
                    MLog.warn(TAG, "[initInstance] instance has been initiated before!")
                    return 0
                }
                instancePointer = SuperSoundJni.supersound_create_inst(sampleRate, channels)
                if (instancePointer == 0L) {
                    MLog.error(
                        TAG,
                        "initInstance() SuperSound实例初始化失败！ mSuperSoundInstance:" + instancePointer
                    )
                    instancePointer = 0
                    return -1
                }
                // A new instance starts with a clean failure state, so processing can resume after
                // an earlier failure.
                processFailed = false
                return 0
            }
        } catch (th: Throwable) {
            MethodCallLogger.logException(
                th,
                "com/tencent/qqmusicplayerprocess/audio/supersound/AudioEffectListener",
                "initInstance"
            )
            MLog.errorException(TAG,th)
        }
        return -1
    }

    /**
     * Holds the lock so the instance cannot be destroyed between the check and the native call.
     */
    private fun flush() {
        synchronized(lock) {
            if ((instancePointer != 0L) && (!processFailed)) {
                SuperSoundJni.supersound_flush_out(instancePointer)
            }
        }
    }

    /**
     * Runs only for effect type 1 with id 666 and only when an instance exists. Cached data for
     * the current song is applied right away. A fresh config is then requested, and the callback
     * reapplies it only if the request succeeded and listed this song.
     */
    fun setLargeModelEffect() {
        if (this.effectType != 1 || this.effectId != 666) {
            return
        }
        if (!this.isEnabled) return
        //对于大模型音效需要单独处理
        //异步更新配置
        val curSongInfo = PlayListManager.getDefaultInstance().curSong
        if (curSongInfo != null) {
            val songID = curSongInfo.songId
            val largeModelEffectManager = LargeModelEffectManager
            var tmpLMEffectData = largeModelEffectManager.getLargeModelEffect(songID)
            //之前已经获取过，直接应用
            if (tmpLMEffectData != null) {
                setLargeModelEffectParam(tmpLMEffectData)
            }
            //重新获取
            largeModelEffectManager
                .prepareLargeModelEffectConfig(
                    songID
                ) { success: Boolean, songIds: List<Long> ->
                    if (success && songIds.contains(songID)) {
                        // The callback may run after the song or instance has changed;
                        // setLargeModelEffectParam checks both again before touching native state.
                        tmpLMEffectData =
                            LargeModelEffectManager.getLargeModelEffect(songID)
                        setLargeModelEffectParam(tmpLMEffectData)
                    }
                }
        }
    }

    /**
     * Returns a native or local result code with a reason. The format is recorded first, then the
     * instance is created, then the effect is set. modify_complete runs only when set_effect
     * returned 0.
     */
    override fun doOnPlayerReady(info: AudioInformation, currentPosition: Long): Pair<Long, String> {
        if (effectType < 0 || effectId < 0) {
            return Pair(-1, "effectType = $effectType or effectID = $effectId is invalid")
        }
        synchronized(lock) {
            MLog.info(TAG, "onPlayerReady:$effectType-$effectId")
            var resultReason = "success"
            sampleRate = info.sampleRate.toInt()
            bitDepth = info.bitDepth
            channels = info.channels
            var result = initInstance(sampleRate, channels)
            // Here a nonzero value is an initInstance code, 1000 or -1, and the effect is never
            // set.
            if (result != 0L) {
                resultReason = "init failed ret = $result"
            } else {
                synchronized(lock) {
                    result =
                        SuperSoundJni.supersound_set_effect(instancePointer, effectType, effectId).toLong()
                    MLog.info(TAG, "onPlayerReady set_effect result :$result")
                    if (result == 0L) {
                        result =
                            SuperSoundJni.supersound_effect_modify_complete(instancePointer).toLong()
                        MLog.info(
                            TAG,
                            "onPlayerReady supersound_effect_modify_complete complete:$result"
                        )
                    } else if (2003L == result || 2007L == result || 2004L == result) {
                        resultReason = "reloadResAndRestoreSoundEffect result = $result"
                        //重新加载音效资源并恢复音效
                        SuperSoundManager.getInstance()
                            .reloadResAndRestoreSoundEffect(effectType, effectId)
                    } else {
                        resultReason = "unknow supersound_set_effect result = $result"
                    }
                    // The report string and the large-model step run whatever set_effect returned,
                    // as long as the instance was created.
                    val effectReport = SuperSoundJni.supersound_get_report_string(instancePointer)
                    SuperSoundManager.getInstance().setEffectName(effectReport)
                    setLargeModelEffect()
                }
            }
            return Pair(result, resultReason)
        }
    }

    /**
     * Destroys the instance and zeroes the pointer, so isEnabled turns false and every later
     * doOnPcm call is rejected. processFailed stays set until the next initInstance.
     */
    override fun doOnPlayerStopped() {
        try {
            synchronized(lock)
            {
                if (0L != instancePointer) {
                    SuperSoundJni.supersound_destory_inst(instancePointer)
                    instancePointer = 0
                }
            }
        } catch (th: Throwable) {
            MethodCallLogger.logException(
                th,
                "com/tencent/qqmusicplayerprocess/audio/supersound/AudioEffectListener",
                "doOnPlayerStopped"
            )
            MLog.errorThrowable(TAG, "[onPlayerStopped] failed!", th)
        }
        MLog.info(TAG, "[onPlayerStopped] exit")
    }


    /**
     * 更新大模型音效的data
     */
    fun setLargeModelEffectParam(data: LMEffectData?): Boolean {
        // A null data gives a null inSongID; if there is also no current song, the ids match and
        // the null check below rejects the call.
        val inSongID = data?.songId
        val curID = PlayListManager.getDefaultInstance().curSong?.songId
        if (inSongID != curID) {
            MLog.error(
                TAG,
                "[setLargeModelEffectParam] songInfo not match: "
                        + " in:" + data?.songId
                        + "cur" + PlayListManager.getDefaultInstance().curSong?.songId
            )
            return false
        }
        // This first check runs without the lock, only to log and return early; the lock-held
        // check below is the one that protects the native calls.
        if (instancePointer == 0L || data == null) {
            MLog.error(
                TAG,
                "[setLargeModelEffectParam] mSuperSoundInstance = "
                        + instancePointer
                        + "lmEffectData=" + data
            )
            return false
        }
        synchronized(lock) {
            // Checked again under the lock: doOnPlayerStopped may have destroyed the instance.
            if (instancePointer == 0L) return false
            val param = data.effectParam
            if (param.isNotEmpty()) {
                // 设置json_str前先将play_mode设为2
                SuperSoundJni.supersound_item_set_params(
                    instancePointer,
                    666, arrayOf("play_mode"), floatArrayOf(2.0f)
                )
                SuperSoundJni.supersound_item_set(instancePointer, 666, "json_str", param)
            }
            // The value passed to supersound_seek is the one PlayListManager exposes as duration.
            val position = PlayListManager.getDefaultInstance().duration
            SuperSoundJni.supersound_seek(instancePointer, position)
        }
        // Listeners are notified outside the lock, after the native update, even when effectParam
        // was empty and only the seek was applied.
        LargeModelEffectManager.notifyEffectDataChanged(data)
        MLog.info(TAG, "setLargeModelEffectParam,songid= " + data.songId +
                " lmEffectData.short"+ data.getRecomTxtShort() +" use param:" + (data.effectParam.isNotEmpty() ))
        return true
    }

    /**
     * Returns the position unchanged, so no offset is added for this effect.
     */
    override fun getActualTime(position: Long): Long {
        return position
    }
}
