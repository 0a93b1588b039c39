/*
 * Measures the loudness of decoded audio for a pending loudness test without writing any output.
 * doOnPlayerReady creates a native SuperSound instance with one attached effect instance, but only
 * for tracks with a duration of at least 60 * 1000. Each doOnPcm call then feeds the source buffer
 * through that instance and counts samples. doOnPlayerStopped reads the loudness back and records
 * it through DolbyUtil only when the counted play time is close to the track duration. The two
 * native handles are shared state guarded by lock, and a 0 in either turns measuring off.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.loudnesstest

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioListenerBase
import com.tencent.qqmusicplayerprocess.util.DolbyUtil

/**
 * 听感测试，用于获取未处理前测试文件的响度值
 */
class DecodePCMLoudnessTestImpl : AudioListenerBase() {

    companion object {
        private const val TAG = "DecodePCMLoudnessTestImpl"
        fun keyName(): String = TAG
    }

    private var ssInst: Long = 0L
    private var aeInst: Long = 0L
    private var bitDepth: Int = 0
    private var audioInfo: AudioInformation? = null
    /**
     * Running sample count since doOnPlayerReady; the stop-time check treats it as interleaved
     * samples across all channels.
     */
    private var playedSamples = 0L

    private val lock = Any()

    override fun doOnPcm(
        src: BufferInfo,
        dest: BufferInfo,
        decodeTimeMs: Long
    ): Pair<Boolean, String> {
        // Every return puts false in the first slot and dest is never written; the string holds
        // the failure reason and is empty on success.
        return try {
            val inputArray = src.byteBuffer ?: return Pair(false, "inputPCM is null")
            val dataCount = src.bufferSize

            if (dataCount <= 0) return Pair(false, "dataCount = $dataCount is invalid")

            // Converts the byte count to a sample count using the bitDepth set in doOnPlayerReady;
            // any exception here is caught below and returned as a failure pair.
            val inputFrames = dataCount / bitDepth
            synchronized(lock) {
                val ssInstLocal = ssInst
                val aeInstLocal = aeInst
                // Handles are read under the lock; if either is 0, the buffer is skipped without
                // being counted and the empty-message result is still returned.
                if (ssInstLocal == 0L || aeInstLocal == 0L) {
                    return@synchronized
                }
                playedSamples += inputFrames

                val outLength = intArrayOf(0)
                val processResult = SuperSoundJni.supersound_process_all(ssInstLocal, inputArray, inputFrames, outLength)

                if (processResult != 0) {
                    // A native failure tears down the handles so later buffers are skipped and
                    // nothing is recorded at stop; destroyInstances re-enters lock, which the JVM
                    // monitor allows.
                    destroyInstances()
                    return Pair(false, "supersound_process_all error processResult = $processResult")
                }
            }
            Pair(false, "")
        } catch (throwable: Throwable) {
            MethodCallLogger.logException(
                throwable,
                "com/tencent/qqmusicplayerprocess/audio/supersound/loudnesstest/DecodePCMLoudnessTestImpl",
                "doOnPcm"
            )
            MLog.k(TAG, "doOnPcm", throwable)
            Pair(false, "throw exception message = ${throwable.message}")
        }
    }

    override fun doOnPcm(
        src: FloatBufferInfo,
        dest: FloatBufferInfo,
        decodeTimeMs: Long
    ): Pair<Boolean, String> {
        return try {
            val inputArray = src.floatBuffer ?: return Pair(false, "inputPCM is null")
            val dataCount = src.bufferSize

            if (dataCount <= 0) return Pair(false, "dataCount = $dataCount is invalid")

            synchronized(lock) {
                val ssInstLocal = ssInst
                val aeInstLocal = aeInst
                if (ssInstLocal == 0L || aeInstLocal == 0L) {
                    return@synchronized
                }
                // The float path adds bufferSize directly, with no bitDepth division.
                playedSamples += dataCount

                val outLength = intArrayOf(0)
                val processResult = SuperSoundJni.supersound_processf_all(ssInstLocal, inputArray, dataCount, outLength)

                if (processResult != 0) {
                    destroyInstances()
                    return Pair(false, "supersound_processf_all error processResult = $processResult")
                }
            }
            Pair(false, "")
        } catch (throwable: Throwable) {
            MethodCallLogger.logException(
                throwable,
                "com/tencent/qqmusicplayerprocess/audio/supersound/loudnesstest/DecodePCMLoudnessTestImpl",
                "doOnPcm"
            )
            MLog.k(TAG, "doOnPcm", throwable)
            Pair(false, "throw exception message = ${throwable.message}")
        }
    }

    /**
     * Frees the native instance and zeroes both handles; it checks only ssInst, so a repeated call
     * does nothing.
     */
    private fun destroyInstances() = synchronized(lock) {
        if (ssInst != 0L) {
            SuperSoundJni.supersound_destory_inst(ssInst)
            ssInst = 0L
            aeInst = 0L
        }
    }

    override fun getKey(): String {
        return keyName()
    }

    override fun isTerminal(): Boolean {
        return false
    }

    override fun getActualTime(position: Long): Long {
        return position
    }

    override fun doOnPlayerReady(
        info: AudioInformation,
        currentPos: Long
    ): Pair<Long, String> {
        MLog.f(TAG, "doOnPlayerReady, info: $info, currentPos: $currentPos")
        bitDepth = info.bitDepth
        audioInfo = info
        playedSamples = 0L
        val duration = info.duration
        // Shorter tracks get no instances, so isEnabled stays false and the result below is -1.
        if (duration >= 60 * 1000) {
            synchronized(lock) {
                ssInst = SuperSoundJni.supersound_create_inst(info.sampleRate.toInt(), info.channels)
                // Creates one effect instance and attaches it to the SuperSound instance as a
                // one-element array; its loudness is later read back through ae_dispatcher.
                aeInst = SuperSoundJni.supersound_create_ae_inst(87)
                val aeInstArray = longArrayOf(aeInst)
                SuperSoundJni.supersound_set_ae_effect(ssInst, aeInstArray)
                MLog.f(TAG, "doOnPlayerReady, supersound_set_ae_effect")
            }
        }

        // Returns -1 with a message when either handle is 0, including the short-track case, and 0
        // when both exist.
        return if (ssInst == 0L || aeInst == 0L) {
            Pair(-1L, "mSSInst = $ssInst or mAEInst = $aeInst is invalid, and duration = $duration")
        } else {
            Pair(0L, "success")
        }
    }

    override fun onPlayerSeekComplete(position: Long) {

    }

    override fun isEnabled(): Boolean {
        synchronized(lock) {
            return ssInst != 0L
        }
    }

    override fun doOnPlayerStopped() {
        MLog.f(TAG, "onPlayerStopped")
        if (ssInst != 0L) {
            val info = audioInfo
            if (info != null) {
                val sampleRate = info.sampleRate.toInt()
                val channels = info.channels
                val songDuration = info.duration
                val totalSamplesPerSec = sampleRate * channels
                if (totalSamplesPerSec != 0 && songDuration != 0L) {
                    // Example: 44100 Hz stereo gives 88200 samples per second, so 5292000 counted
                    // samples give 5292000 * 1000 / 88200 = 60000 ms.
                    val playTime = playedSamples * 1000 / totalSamplesPerSec
                    MLog.r(TAG, "onPlayerStopped playTime = $playTime songDuration = $songDuration")
                    val diffTime = Math.abs(playTime - songDuration)
                    // With a duration of 62000 the difference is 2000, which is under 5000, so the
                    // value is kept; playback that covers 5000 less of the track, or more,
                    // discards the measurement.
                    if (diffTime < 5000) {
                        val loudnessBytes = ByteArray(4)
                        // 获取测试文件响度
                        SuperSoundJni.ae_dispatcher(aeInst, 26, 0, 0, loudnessBytes, 0f)
                        val testFileLoudness = DolbyUtil.readFloatLE(loudnessBytes, 0)
                        DolbyUtil.addLoudnessTestResult(testFileLoudness)
                        MLog.f(TAG, "onPlayerStopped, testFileLoudness = $testFileLoudness")
                    }
                }
            }
            destroyInstances()
        }
    }
}
