/*
 * Mixes four-channel input down to stereo through a native SuperSound vocal/accompaniment instance
 * whose weights come from an integer vocal scale. doOnPlayerReady creates the instance and applies
 * the weights, and it must run before doOnPcm. Until then, or for audio without four channels,
 * mInstance stays 0 and the PCM methods return false. Both doOnPcm overloads push the input frames
 * into the instance and then pull the mixed output into dest. setVocalScale changes the weights
 * during playback, a seek calls the native flush, and a stop destroys the instance. Every read or
 * write of mInstance happens while holding lock, because playback callbacks and setVocalScale may
 * run on different threads.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom

import android.os.Bundle
import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioListenerBase
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.sdklog.SDKLog

@Suppress("EmptyRange", "FoldInitializerAndIfToElvis")
class VocalAccomListenerImpl constructor(vocalScale: Int) : AudioListenerBase() {
    /**
     * Native handle of the mix instance, where 0 means none exists. isEnabled, getParam and every
     * processing method check this value.
     */
    private var mInstance: Long = 0L
    /**
     * Copied from AudioInformation.bitDepth and used as bytes per sample when converting between
     * byte counts and frame counts.
     */
    private var mBitDepth: Int = 0
    private var mAudioInformation: AudioInformation? = null
    private val lock = Object()
    /**
     * Kept even while no instance exists, so the next doOnPlayerReady builds the weights from the
     * latest scale.
     */
    private var vocalScale = 0

    companion object {
        const val TAG = "VocalAccomListenerImpl"

        fun getTag(): String {
            return TAG
        }
    }

    init {
        this.vocalScale = vocalScale
    }

    /**
     * Byte path: only four-channel input is accepted, and dest always comes back as two channels.
     */
    override fun doOnPcm(src: BufferInfo, dest: BufferInfo, decodeTimeMs: Long): Pair<Boolean, String> {
        var result = false
        var message = "success"
        synchronized(lock) {
            if (mInstance != 0L) {
                if (src.channels != 4) {
                    message = "src.channels = ${src.channels} is invalid"
                    return Pair<Boolean, String>(result, message)
                }
                // For example, 4096 bytes with mBitDepth 2 gives 2048. A nonzero mInstance implies
                // doOnPlayerReady already set mBitDepth.
                val frameNumIn = src.bufferSize / mBitDepth
                val frameNumInUsed = IntArray(1)
                SuperSoundJni.ss_vocal_accomp_mix_process_in(mInstance, src.byteBuffer, frameNumIn, frameNumInUsed)
                // The output buffer is sized to the input byte count. The native out call then
                // overwrites frameNumInUsed with the number of frames it actually wrote.
                dest.setByteBufferCapacity(frameNumIn * mBitDepth)
                SuperSoundJni.ss_vocal_accomp_mix_process_out(mInstance, dest.byteBuffer, frameNumIn, frameNumInUsed)
                dest.bufferSize = frameNumInUsed[0] * mBitDepth
                dest.channels = 2
                result = true
            } else {
                message = "mInstance = $mInstance is invalid"
            }
        }
        return Pair<Boolean, String>(result, message)
    }

    /**
     * Float path: bufferSize already counts floats, so no division by bit depth is needed.
     */
    override fun doOnPcm(src: FloatBufferInfo, dest: FloatBufferInfo, decodeTimeMs: Long): Pair<Boolean, String> {
        var result = false
        var message = "success"
        synchronized(lock) {
            if (mInstance != 0L) {
                if (src.channels != 4) {
                    message = "src.channels = ${src.channels} is invalid"
                    return Pair<Boolean, String>(result, message)
                }
                val frameNumIn = src.bufferSize
                val frameNumInUsed = IntArray(1)
                SuperSoundJni.ss_vocal_accomp_mix_processf_in(mInstance, src.floatBuffer, frameNumIn, frameNumInUsed)
                // The capacity takes the larger of the two counts. For example, 1024 frames in
                // with 1100 reported gives room for 1100.
                val frameNumOut = if (frameNumIn > frameNumInUsed[0]) {
                    frameNumIn
                } else {
                    frameNumInUsed[0]
                }
                dest.setFloatBufferCapacity(frameNumOut)
                SuperSoundJni.ss_vocal_accomp_mix_processf_out(mInstance, dest.floatBuffer, frameNumOut, frameNumInUsed)
                dest.bufferSize = frameNumInUsed[0]
                dest.channels = 2
                result = true
            } else {
                message = "mInstance = $mInstance is invalid"
            }
        }
        return Pair<Boolean, String>(result, message)
    }

    /**
     * The weights are applied right away only if an instance exists. Otherwise the stored
     * vocalScale is used at the next doOnPlayerReady.
     */
    fun setVocalScale(vocalScale: Int) {
        SDKLog.info(TAG, "setVocalScale vocalScale = $vocalScale")
        this.vocalScale = vocalScale
        synchronized(lock) {
            if (mInstance != 0L) {
                val accompanyVolumeRatio: Float
                val vocalVolumeRatio: Float
                accompanyVolumeRatio = PlayerVocalAccompanyAdjustImpl.instance.getAccompanyVolumeRatio(vocalScale)
                vocalVolumeRatio = PlayerVocalAccompanyAdjustImpl.instance.getVocalVolumeRatio(vocalScale)
                SDKLog.info(TAG, "setVocalScale mInstance = $mInstance vocalRatio = $accompanyVolumeRatio accomRatio = $vocalVolumeRatio")
                mNotifyDoOnPcmResult.set(true)
                SuperSoundJni.ss_vocal_accomp_mix_set_weight(mInstance, accompanyVolumeRatio, vocalVolumeRatio)
            }
        }
    }

    /**
     * Returns 0 when an instance was created and -1 otherwise, with the reason in the message.
     * mBitDepth is set before taking the lock.
     */
    override fun doOnPlayerReady(audioInformation: AudioInformation, currentPosition: Long): Pair<Long, String> {
        var result = 0
        var message = "success"
        mBitDepth = audioInformation.bitDepth
        mAudioInformation = audioInformation
        synchronized(lock) {
            // Any earlier instance is destroyed first, so the listener holds at most one native
            // handle across repeated ready calls.
            if (mInstance != 0L) {
                SuperSoundJni.ss_vocal_accomp_mix_destroy_inst(mInstance)
                mInstance = 0L
            }
            if (audioInformation.channels == 4) {
                mInstance = SuperSoundJni.ss_vocal_accomp_mix_create_inst(audioInformation.sampleRate.toInt(), audioInformation.channels)
                if (mInstance != 0L) {
                    val vocalVolumeRatio = PlayerVocalAccompanyAdjustImpl.instance.getAccompanyVolumeRatio(vocalScale)
                    val accompanyVolumeRatio = PlayerVocalAccompanyAdjustImpl.instance.getVocalVolumeRatio(vocalScale)
                    SDKLog.info(TAG, "doOnPlayerReady mInstance = $mInstance vocalRatio = $vocalVolumeRatio accomRatio = $accompanyVolumeRatio")
                    SuperSoundJni.ss_vocal_accomp_mix_set_weight(mInstance, vocalVolumeRatio, accompanyVolumeRatio)
                    result = 1
                } else {
                    message = "mInstance = $mInstance is invalid"
                }
                // Stereo output is declared for every four-channel input, whether or not the
                // instance was created.
                mOutputDataFormat.channels = 2
            } else {
                message = "audioInformation.channels = ${audioInformation.channels} is invalid"
            }
        }
        return if (result != 0) {
            Pair<Long, String>(0, message)
        } else {
            Pair<Long, String>(-1, message)
        }
    }

    override fun doOnPlayerStopped() {
        synchronized(lock) {
            if (mInstance != 0L) {
                SuperSoundJni.ss_vocal_accomp_mix_destroy_inst(mInstance)
                mInstance = 0L
            }
        }
    }

    override fun getActualTime(curTime: Long): Long {
        return curTime
    }

    override fun getKey(): String {
        return VocalAccomListenerImpl.getTag()
    }

    /**
     * KEY_VOCAL_ACCOM_ENABLED is true only when the service configuration allows it and a native
     * instance currently exists. A missing service or configuration counts as allowed, because the
     * default is true.
     */
    override fun getParam(): Bundle? {
        val bundle = Bundle()
        bundle.putInt("KEY_VOCAL_SCALE", vocalScale)
        var supposeOpen = true
        val configuration = QQPlayerServiceNew.getService()?.getAudioFxConfiguration("sfx.module.supersound.VocalAccom", 0)
        if (configuration != null) {
            supposeOpen = configuration.getBoolean("KEY_VOCAL_ACCOM_ENABLED", true)
        }
        val initSuccess = isEnabled()
        SDKLog.info(TAG, "getParam enable = $supposeOpen, initSuccess = $initSuccess")
        bundle.putBoolean("KEY_VOCAL_ACCOM_ENABLED", supposeOpen && initSuccess)
        return bundle
    }

    override fun isEnabled(): Boolean {
        return synchronized(lock) {
            mInstance != 0L
        }
    }

    /**
     * Returning false lets further listeners run after this one in the chain.
     */
    override fun isTerminal(): Boolean {
        return false
    }

    /**
     * Only a live instance is flushed. A seek without an instance does nothing.
     */
    override fun onPlayerSeekComplete(position: Long) {
        synchronized(lock) {
            if (mInstance != 0L) {
                SuperSoundJni.ss_vocal_accomp_mix_flush_out(mInstance)
            }
        }
    }
}
