/*
 * Runs PCM through a native SuperSound drive instance for voyage playback and always emits stereo.
 * doOnPlayerReady creates the instance only when the player's bit rate is 1536 and no handle
 * exists yet, and it passes the shared static effectDir. Each doOnPcm call pushes input, pulls
 * output and then reports the current vocal gain through the event callback. A VoyageEventCallback
 * given to setEventCallback gets a bridge back to this instance, so outside callers can change the
 * speed threshold and state. All handle use happens under lock.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.voyage

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.mediaplayer.AudioDataFormat
import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioListenerBase
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import java.io.File
import kotlin.math.max

@Suppress("EmptyRange")
class VoyageListenerImpl : AudioListenerBase() {
    /**
     * sampleRate stays 0 until doOnPlayerReady has created an instance.
     */
    override fun getOutputAudioDataFormat(): AudioDataFormat {
        return AudioDataFormat().apply {
            sampleRate = this@VoyageListenerImpl.sampleRate.toInt()
            channels = 2
        }
    }

    private var sampleRate: Long = 0L
    private var bitDepth: Int = 0
    private var songBitRate: Int = 0
    private var eventCallback: VoyageEventCallback? = null
    private val lock = Any()

    /**
     * Marked volatile, and also read and written only inside lock.
     */
    @Volatile
    private var instanceHandle: Long = 0

    override fun doOnPcm(src: BufferInfo, dest: BufferInfo, decodeTimeMs: Long): Pair<Boolean, String> {
        var message = "success"
        var isValid = false
        synchronized(lock) {
            if (instanceHandle == 0L) {
                message = "byte instance is null"
            } else {
                val bytesPerSample = bitDepth
                val wantFrames = src.bufferSize / bytesPerSample
                val readFrames = IntArray(1)
                SuperSoundJni.soundDriveProcessByteIn(instanceHandle, src.byteBuffer, wantFrames, readFrames)
                // Output room is never smaller than the input. For example, 2048 frames wanted
                // with 1024 reported still allocates 2048.
                val actualReadFrames = max(wantFrames, readFrames[0])
                //设置给输出buffer
                val outBufSize = actualReadFrames * bytesPerSample
                dest.setByteBufferCapacity(outBufSize)
                SuperSoundJni
                    .soundDriveProcessByteOut(instanceHandle, dest.byteBuffer, actualReadFrames, readFrames)
                // readFrames now holds the count the out call wrote, not the count the in call
                // reported.
                dest.bufferSize = readFrames[0] * bytesPerSample
                dest.channels = 2
                val vocalGain = floatArrayOf(0f)
                val soundDriveGetVocalGainRes = SuperSoundJni.soundDriveGetVocalGain(instanceHandle, vocalGain)
                // The gain is reported only when the native call returns 0. The callback runs
                // while this thread still holds the lock.
                if (soundDriveGetVocalGainRes == 0) {
                    eventCallback?.apply { onEvent(VOCAL_GAIN_EVENT, vocalGain[0]) }
                }
                isValid = true
            }
        }
        return Pair(isValid, message)
    }

    override fun doOnPcm(src: FloatBufferInfo, dest: FloatBufferInfo, decodeTimeMs: Long): Pair<Boolean, String> {
        var message = "success"
        var isValid = false
        synchronized(lock) {
            if (instanceHandle == 0L) {
                message = "instance is null"
            } else {
                val wantFrames = src.bufferSize
                val readFrames = IntArray(1)
                SuperSoundJni.soundDriveProcessFloatIn(instanceHandle, src.floatBuffer, wantFrames, readFrames)
                val actualReadFrames = max(wantFrames, readFrames[0])
                //设置给输出buffer
                dest.setFloatBufferCapacity(actualReadFrames)
                SuperSoundJni
                    .soundDriveProcessFloatOut(instanceHandle, dest.floatBuffer, actualReadFrames, readFrames)
                dest.bufferSize = readFrames[0]
                dest.channels = 2
                val vocalGain = floatArrayOf(0f)
                val soundDriveGetVocalGainRes = SuperSoundJni.soundDriveGetVocalGain(instanceHandle, vocalGain)
                if (soundDriveGetVocalGainRes == 0) {
                    eventCallback?.apply { onEvent(VOCAL_GAIN_EVENT, vocalGain[0]) }
                }
                isValid = true

            }
        }
        return Pair(isValid, message)
    }

    fun getEventCallback(): VoyageEventCallback? {
        return eventCallback
    }

    /**
     * Installs a bridge into the callback so its update methods reach this listener. Passing null
     * clears only this listener's reference.
     */
    fun setEventCallback(eventCallback: VoyageEventCallback?) {
        this.eventCallback = eventCallback
        eventCallback?.setStateChangeCallback(object : VoyageParameterCallback {
            override fun updateSpeedThresh(speed: Float) {
                setSpeedThresh(speed)
            }

            override fun updateState(state: FloatArray) {
                setState(state)
            }

            override fun setEffectDir(dir: String?) {
                VoyageListenerImpl.setEffectDir(dir)
            }
        })
    }

    /**
     * Ignored silently when no instance exists. The same holds for setState.
     */
    private fun setSpeedThresh(speed: Float) {
        synchronized(lock) {
            if (instanceHandle == 0L) {
                return
            }
            SuperSoundJni.soundDriveSetSpeedThresh(instanceHandle, speed)
        }
    }

    private fun setState(state: FloatArray) {
        synchronized(lock) {
            if (instanceHandle == 0L) {
                return
            }
            SuperSoundJni.soundDriveUpdateState(instanceHandle, state)
        }
    }

    /**
     * Always returns (0, "") whether the instance was created, skipped or failed. Callers learn
     * the outcome only through isEnabled.
     */
    override fun doOnPlayerReady(audioInformation: AudioInformation, currentPosition: Long): Pair<Long, String> {
        synchronized(lock) {
            songBitRate = PlayListManager.getInstance(UtilContext.getContext()).audioPlayerManager.playBitRate
            // 1536 is the voyage bit rate
            if (songBitRate != 1536) {
                MLog.error(TAG, "songBitRate is not BIT_RATE_VOYAGE $songBitRate")
                return Pair(0, "")
            }
            // An existing instance is kept as it is, so its sample rate and bit depth are not
            // refreshed.
            if (instanceHandle != 0L) {
                return Pair(0, "")
            }
            val sampleRate = audioInformation.sampleRate
            //配置pcm帧参数
            bitDepth = audioInformation.bitDepth
            this.sampleRate = sampleRate
            instanceHandle = SuperSoundJni.soundDriveCreateInstance(sampleRate.toInt(), audioInformation.channels, effectDir)
            //结果判空
            if (instanceHandle == 0L) {
                MLog.error(TAG, "create instance failed")
            } else {
                MLog.debug(TAG, "create instance success " + effectDir + " " + effectDir?.let { File(it).canRead() })
                MLog.debug(TAG, "create instance success " + audioInformation)
            }
        }
        return Pair(0, "")
    }

    /**
     * The handle is cleared only when destroy returns 0. On any other result, isEnabled stays true
     * and the next ready call keeps the old handle.
     */
    override fun doOnPlayerStopped() {
        synchronized(lock) {
            if (instanceHandle != 0L) {
                val destroyResult = SuperSoundJni.soundDriveDestroyInstance(instanceHandle)
                MLog.error(TAG, "destroy instance resUlt $destroyResult")
                if (destroyResult == 0) {
                    instanceHandle = 0L
                }
            }
        }
    }

    override fun isEnabled(): Boolean = synchronized(lock) {
        instanceHandle != 0L
    }

    override fun isTerminal(): Boolean {
        return false
    }

    /**
     * Seeks leave the instance untouched.
     */
    override fun onPlayerSeekComplete(position: Long) {

    }

    override fun getActualTime(curTime: Long): Long {
        return curTime
    }

    override fun getKey(): String {
        return getTag()
    }

    companion object {
        private const val TAG = "VoyageListenerImpl"
        const val VOCAL_GAIN_EVENT = "soundDriveGetVocalGain"

        /**
         * Shared by every instance and read only when an instance is created. A change affects
         * only instances created afterwards.
         */
        private var effectDir: String? = ""

        fun getTag(): String {
            return TAG
        }

        fun getEffectDir(): String? {
            return effectDir;
        }

        fun setEffectDir(effectDir: String?) {
            Companion.effectDir = effectDir;
        }
    }
}
