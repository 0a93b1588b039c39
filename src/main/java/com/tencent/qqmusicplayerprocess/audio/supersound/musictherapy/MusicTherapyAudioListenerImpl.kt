/*
 * Runs decoded PCM through a native SuperSound instance that carries two effect instances: one
 * loaded with the white-noise playlist string and one created alongside it. doOnPlayerReady
 * records the stream format and creates the native instance through initInstance. It then creates
 * and attaches the effects and applies each entry of volumeArray through setVolume. Both doOnPcm
 * overloads process buffers in place under the same lock, and onPlayerSeekComplete flushes.
 * doOnPlayerStopped destroys the instance, after which processing, seeking and volume changes do
 * nothing until the next ready call.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.musictherapy

import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioListenerBase
import com.tencent.qqmusicsdk.sdklog.SDKLog

//音乐理疗
class MusicTherapyAudioListenerImpl(private val whiteNoiseList: String, private val volumeArray: FloatArray) :
    AudioListenerBase() {

    companion object {
        private const val TAG = "MusicTherapyAudioListenerImpl"
    }

    /**
     * Zero means no native instance exists. Processing, seeking and isEnabled all test it; only
     * initInstance sets it nonzero and only doOnPlayerStopped clears it.
     */
    private var superSoundPointer: Long = 0L
    private var sampleRate = 0
    private var channelCount = 0

    /**
     * 如果处理过程出现异常,则处理失败,直接返回数据不走super sound流程
     */
    @Volatile
    private var processFailed: Boolean = false

    //音效id
    private var aeInstance: Long = -1L
    /**
     * Set from audioInformation.bitDepth and used only as the divisor turning byte counts into
     * sample counts on the byte path.
     */
    private var bytesPerSample = 1
    /**
     * Guards the native pointer, the failure flag and the format fields. Kotlin synchronized uses
     * JVM monitors, which are reentrant, so initInstance can lock again while doOnPlayerReady
     * already holds it.
     */
    private val lock = Object()

    /**
     * Byte path: returns false with a reason when there is no instance, an earlier native call
     * failed, or the buffer holds less than one sample. In those cases dest is left untouched.
     */
    override fun doOnPcm(src: BufferInfo, dest: BufferInfo, decodeTimeMs: Long): Pair<Boolean, String> {
        try {
            synchronized(lock) {
                if (superSoundPointer == 0L || processFailed) {
                    return Pair(false, "mSSPointer = $superSoundPointer or processFailed = $processFailed is invalid")
                }
                //count
                val bufferCount = src.bufferSize / bytesPerSample
                // Example: 4096 bytes at 2 bytes per sample gives 2048 samples. A buffer of 1 byte
                // at 2 bytes per sample gives 0 and is rejected.
                if (bufferCount <= 0) {
                    return Pair(false, "sampleCount = $bufferCount is invalid src.bufferSize = ${src.bufferSize}, mBytePerSample = $bytesPerSample")
                }
                // Single-element out parameter that the native call fills with the number of
                // samples it produced.
                val writtenInfo = IntArray(1)
                // A nonzero native result only blocks later buffers: this buffer is still handed
                // on below. The flag stays set until initInstance creates a new instance.
                processFailed =
                    SuperSoundJni.supersound_process_all(superSoundPointer, src.byteBuffer, bufferCount, writtenInfo) != 0
                // Native processing writes into src.byteBuffer, so dest normally shares the source array.
                var outData = src.byteBuffer
                // Growth case: 1024 samples in and 1100 written at 2 bytes each allocates 2200
                // bytes and copies them from the source array.
                if (writtenInfo[0] > bufferCount) {
                    //如果src不够用了
                    outData = ByteArray(writtenInfo[0] * bytesPerSample)
                    System.arraycopy(src.byteBuffer, 0, outData, 0, writtenInfo[0] * bytesPerSample,)
                }
                dest.byteBuffer = outData
                // dest.bufferSize is in bytes. Example: 1024 samples written at 2 bytes each gives 2048.
                dest.bufferSize = writtenInfo[0] * bytesPerSample
            }
        } catch (t: Throwable) {
            // Any throwable, whether from the native call or the copy, becomes a false result. The
            // catch itself never sets processFailed.
            MethodCallLogger.logException(
                t,
                "com/tencent/qqmusicplayerprocess/audio/supersound/musictherapy/MusicTherapyAudioListenerImpl",
                "doOnPcm"
            )
            SDKLog.error(TAG, "doOnPcm", t)
            return Pair(false, "throw exception t = ${t.message}")
        }
        return Pair(true, "success")
    }

    /**
     * Float path: bufferSize already counts samples, so bytesPerSample is not used. The failure
     * flag and the growth rules match the byte path.
     */
    override fun doOnPcm(src: FloatBufferInfo, dest: FloatBufferInfo, decodeTimeMs: Long): Pair<Boolean, String> {
        try {
            synchronized(lock) {
                if (superSoundPointer == 0L || processFailed) {
                    return Pair(false, "mSSPointer = $superSoundPointer or processFailed = $processFailed is invalid")
                }
                //count
                val bufferCount = src.bufferSize
                if (bufferCount <= 0) {
                    return Pair(false, "sampleCount = $bufferCount is invalid src.bufferSize = ${src.bufferSize}, mBytePerSample = $bytesPerSample")
                }
                val writtenInfo = IntArray(1)
                processFailed =
                    SuperSoundJni.supersound_processf_all(superSoundPointer, src.floatBuffer, bufferCount, writtenInfo) != 0
                var outData = src.floatBuffer
                if (writtenInfo[0] > bufferCount) {
                    // Example: 512 floats in and 600 written allocates a 600-float array.
                    outData = FloatArray(writtenInfo[0])
                    System.arraycopy(src.floatBuffer, 0, outData, 0, writtenInfo[0])
                }
                dest.floatBuffer = outData
                dest.bufferSize = writtenInfo[0]
            }
        } catch (t: Throwable) {
            MethodCallLogger.logException(
                t,
                "com/tencent/qqmusicplayerprocess/audio/supersound/musictherapy/MusicTherapyAudioListenerImpl",
                "doOnPcm"
            )
            SDKLog.error(TAG, "doOnPcm float", t)
            return Pair(false, "throw exception t = ${t.message}")
        }
        return Pair(true, "success")
    }

    /**
     * Converts decibels to linear amplitude as 10^(db/20). For example, -20 dB gives 0.1 and 0 dB
     * gives 1.0.
     */
    private fun dbToAmplitude(db: Float): Double {
        return Math.pow(10.0, db / 20.0)
    }


    /**
     * Returns 0 when a new instance is created or one already exists. It returns 1000 for a
     * non-positive sample rate or channel count, and -1 when native creation returns 0 or an
     * exception is caught. doOnPlayerReady treats any nonzero value as failure.
     */
    private fun initInstance(sampleRate: Int, channelCount: Int): Long {
        var ret = -1L
        if (sampleRate <= 0 || channelCount <= 0) {
            return 1000L
        }
        try {
            synchronized(lock) {
                // An existing instance is kept and 0 is returned, so doOnPlayerReady goes on to
                // create and attach effect instances again.
                if (superSoundPointer != 0L) {
                    SDKLog.warn(TAG, "[initInstance] instance has been initiated before!")
                    return 0
                }

                val superSoundInstance =
                    SuperSoundJni.supersound_create_inst(sampleRate, channelCount)
                if (superSoundInstance == 0L) {
                    superSoundPointer = 0L
                    SDKLog.error(
                        TAG,
                        "initInstance() SuperSound实例初始化失败！ mSuperSoundInstance:${superSoundInstance}"
                    )
                    ret = -1
                } else {
                    //成功
                    superSoundPointer = superSoundInstance
                    processFailed = false
                    ret = 0
                }
            }
        } catch (t: Throwable) {
            MethodCallLogger.logException(
                t,
                "com/tencent/qqmusicplayerprocess/audio/supersound/musictherapy/MusicTherapyAudioListenerImpl",
                "initInstance"
            )
            SDKLog.d(TAG, t.toString())
        }
        return ret
    }

    // 0到50对应-50dB到-15dB, 50到100对应-15dB到0dB
    private fun percentToGain(percent: Float): Double {
        // Zero or below means silence (gain 0.0) rather than the -50 dB floor. Worked values: 25
        // gives -32.5 dB, about 0.024; 50 gives -15 dB, about 0.178; 100 gives 0 dB, exactly 1.0.
        // Values above 100 produce positive dB.
        if (percent <= 0f) {
            return 0.0
        }
        var db = 0F
        db = if (percent <= 50f) {
            percent / 50 * 35 - 50
        } else {
            (percent - 50) / 50 * 15 - 15
        }
        return dbToAmplitude(db)
    }


    /**
     * Needs aeInstance from doOnPlayerReady. It returns false when aeInstance is -1, for example
     * after doOnPlayerStopped, or when the dispatch throws. It does not take the lock itself, but
     * during setup it runs while doOnPlayerReady holds it.
     */
    fun setVolume(effectIndex: Int, volume: Float): Boolean {

        //具体音效
        return try {
            if (aeInstance != -1L) {
                // 将0到100的音量换算为增益
                val gain = percentToGain(volume).toFloat()
                SDKLog.info(TAG, "setVolume index = $effectIndex, volume = $volume, percent = $gain")
                // The effect index is offset by 100 for the dispatch. For example, index 2 is sent
                // as 102 with the converted gain.
                SuperSoundJni.ae_dispatcher(
                    aeInstance,
                    26,
                    0,
                    effectIndex + 100,
                    null,
                    gain
                )
                true
            } else {
                SDKLog.error(TAG, "setVolume error mAEInst = $aeInstance")

                false
            }
        } catch (t: Throwable) {
            MethodCallLogger.logException(
                t,
                "com/tencent/qqmusicplayerprocess/audio/supersound/musictherapy/MusicTherapyAudioListenerImpl",
                "setVolume"
            )
            SDKLog.error(TAG, "setVolume t = $t")
            false
        }
    }

    /**
     * Format fields are stored before initInstance so the byte path divides by the current
     * bitDepth. Effect instances are created only after the SuperSound instance succeeds.
     */
    override fun doOnPlayerReady(audioInformation: AudioInformation, currentPosition: Long): Pair<Long, String> {
        var ret: Long
        var info: String
        // Holding the lock from format capture through effect attachment makes doOnPcm wait, so it
        // never sees the new pointer before the effects and volumes are set.
        synchronized(lock) {
            sampleRate = audioInformation.sampleRate.toInt()
            bytesPerSample = audioInformation.bitDepth
            channelCount = audioInformation.channels
            ret = initInstance(sampleRate, channelCount)
            // Any nonzero code, such as 1000 for a zero sample rate, is returned unchanged with a
            // matching message.
            if (ret != 0L) {
                //播放失败
                val msg = "[init] failed: $ret"
                SDKLog.info(TAG, msg)
                info = msg
            } else {
                info = "success"
                //播放器准备好了,开始创建音效器
                aeInstance = SuperSoundJni.supersound_create_ae_inst(55)
                val blInstance = SuperSoundJni.supersound_create_ae_inst(6)
                // Kotlin's toByteArray defaults to UTF-8, so the playlist reaches the native side
                // as UTF-8 bytes.
                val playListBytes = whiteNoiseList.toByteArray()
                SuperSoundJni.ae_dispatcher(
                    aeInstance,
                    6,
                    5,
                    0,
                    playListBytes,
                    0f
                )
                // Both effect instances are attached in one call, aeInstance first and blInstance
                // second.
                val mAEInst = longArrayOf(
                    aeInstance, blInstance
                )
                SuperSoundJni.supersound_set_ae_effect(superSoundPointer, mAEInst)
                // Entry i of volumeArray sets effect index i, so the third entry goes through
                // setVolume(2, …).
                for ((index, volume) in volumeArray.withIndex()) {
                    setVolume(index, volume)
                }
                // Success is reported whatever the individual setVolume calls returned.
                ret = 0
            }
        }
        return Pair(ret, info)
    }


    /**
     * Clears the pointer and aeInstance, so isEnabled becomes false and setVolume returns false.
     * processFailed keeps its value until the next successful initInstance.
     */
    override fun doOnPlayerStopped() {
        try {
            synchronized(lock) {

                if (0L != superSoundPointer) {
                    SuperSoundJni.supersound_destory_inst(superSoundPointer)
                    superSoundPointer = 0
                    aeInstance = -1L
                }
            }
        } catch (t: Throwable) {
            MethodCallLogger.logException(
                t,
                "com/tencent/qqmusicplayerprocess/audio/supersound/musictherapy/MusicTherapyAudioListenerImpl",
                "doOnPlayerStopped"
            )
            SDKLog.error(TAG, "onPlayerStopped failed", t)
        }

        SDKLog.info(TAG, "onPlayerStopped exit")
    }

    /**
     * Positions pass through unchanged; no processing delay is subtracted.
     */
    override fun getActualTime(currentPosition: Long): Long {
        return currentPosition
    }


    override fun getKey(): String {
        return TAG
    }


    /**
     * Reports only whether a native instance exists. A set processFailed still counts as enabled.
     */
    override fun isEnabled(): Boolean {
        return synchronized(lock) {
            superSoundPointer != 0L
        }
    }

    override fun isTerminal(): Boolean {
        return false
    }


    override fun onPlayerSeekComplete(position: Long) {
        synchronized(lock) {
            // A failed or missing instance is not flushed, matching the pass-through behaviour of
            // doOnPcm.
            if (superSoundPointer == 0L || processFailed) {
                return
            }
            SuperSoundJni.supersound_flush_out(superSoundPointer)
        }
    }
}
