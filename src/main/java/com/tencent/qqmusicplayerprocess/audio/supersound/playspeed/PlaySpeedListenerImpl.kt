/*
 * Changes playback speed by passing decoded PCM through a native SuperSound play-speed instance,
 * in byte or float form. The native handle `instance` is created in doOnPlayerReady, or later by
 * setSpeed once audio information is known, and is destroyed in doOnPlayerStopped. Every access to
 * the handle is guarded by `lock`, because buffer processing and speed or seek calls run through
 * the same handle. A handle value of 0 means no processing, so the PCM calls report failure, and
 * time and seek calls pass through unchanged.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.playspeed

import android.os.Bundle
import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioListenerBase
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import com.tencent.qqmusicsdk.sdklog.SDKLog

class PlaySpeedListenerImpl(private val source: PlaySpeedSource, speed: Float) : AudioListenerBase() {

    companion object {
        private const val TAG = "PlaySpeedListenerImpl"

        fun getTagName(): String {
            return TAG
        }

        const val speedKey = "KEY_SPEED"
        const val curTimeKey = "KEY_CUR_TIME"
    }

    /**
     * Held even when no native instance exists, so doOnPlayerReady can build one with the
     * requested speed.
     */
    private var speed: Float = speed

    private var instance = 0L

    private val lock = Any()

    private var bitDepth: Int = 0

    private var audioInfo: AudioInformation? = null

    /**
     * Start time given to a native instance that setSpeed creates; doOnPlayerStopped resets it to
     * 0.
     */
    private var currentTime = 0L

    override fun doOnPcm(src: BufferInfo, dest: BufferInfo, decodeTimeMs: Long): Pair<Boolean, String> {
        var result = false
        var errMsg = "success"
        synchronized(lock) {
            if (instance != 0L) {
                val out = IntArray(1)
                // The byte count is divided by bitDepth to get the sample count the native call
                // expects; out[0] then returns how many samples are ready to read.
                val count = src.bufferSize / bitDepth
                val inst = instance
                SuperSoundJni.ss_psctrl_process_input(inst, src.byteBuffer,
                        count, out)
                // The destination is sized for out[0] samples before the output is read into it,
                // and its size is then set in bytes from the count written.
                dest.setByteBufferCapacity(out[0] * bitDepth)
                SuperSoundJni.ss_psctrl_process_output(instance, dest.byteBuffer, out[0], out)
                dest.bufferSize = out[0] * bitDepth
                result = true
            } else {
                errMsg = "init error inst == 0"
            }
        }
        return result to errMsg
    }

    override fun doOnPcm(src: FloatBufferInfo, dest: FloatBufferInfo, decodeTimeMs: Long): Pair<Boolean, String> {
        var result = false
        var errMsg = "success"
        synchronized(lock) {
            if (instance != 0L) {
                var inSize = src.bufferSize
                val out = IntArray(1)
                SuperSoundJni.ss_psctrl_processf_input(instance, src.floatBuffer,
                        inSize, out)
                // The destination capacity is the larger of the input size and the native count,
                // for example 1024 against 1100 gives 1100.
                inSize = if (inSize > out[0]) inSize else out[0]
                dest.setFloatBufferCapacity(inSize)
                SuperSoundJni.ss_psctrl_processf_output(instance, dest.floatBuffer,
                        inSize, out)
                dest.bufferSize = out[0]
                result = true
            } else {
                errMsg = "init error inst == 0"
            }
        }
        return result to errMsg
    }

    fun setSpeed(newSpeed: Float): Boolean {
        var result = true
        // The speed is stored before taking the lock, so getParam and a later doOnPlayerReady see
        // it even if no instance can be made yet.
        speed = newSpeed
        synchronized(lock) {
            // A native instance is created on demand only for a speed other than 1.0, and only
            // once doOnPlayerReady has stored audioInfo.
            if (instance == 0L && newSpeed != 1.0F) {
                val playSong = this.audioInfo
                if (playSong != null) {
                    if (source == PlaySpeedSource.SONG_PLAY) {
                        // Song playback resumes from the playlist's loaded position; PART_PLAY
                        // keeps the stored currentTime.
                        currentTime = PlayListManager.getInstance(QQPlayerServiceNew.getContext()).loadedPosition
                    }
                    instance = SuperSoundJni.ss_psctrl_create_inst(playSong.sampleRate.toInt(),
                            playSong.channels, newSpeed, currentTime.toInt())
                }
            }
            if (instance != 0L) {
                result = SuperSoundJni.ss_psctrl_set_multiple(instance, newSpeed) == 0
            } else {
                result = false
            }
            // The outcome is also written to the base class flag, so it matches what the PCM calls
            // will do.
            mNotifyDoOnPcmResult.set(result)
            SDKLog.info(TAG, "setSpeed speed = $newSpeed, result = $result")
        }
        return result
    }

    override fun doOnPlayerReady(audioInfo: AudioInformation, currentTime: Long): Pair<Long, String> {
        this.bitDepth = audioInfo.bitDepth
        this.audioInfo = audioInfo
        // At normal speed no native instance is created, and PCM calls report failure until
        // setSpeed picks a different speed.
        if (speed == 1F) {
            return 0L to "ignore speed == 1F"
        }
        val inst = synchronized(lock) {
            instance = SuperSoundJni.ss_psctrl_create_inst(audioInfo.sampleRate.toInt(),
                    audioInfo.channels, speed, currentTime.toInt())
            instance
        }
        // -1 signals that the native instance could not be created.
        if (inst == 0L) {
            return -1L to "init error inst == 0"
        }
        return 0L to "success"
    }

    override fun doOnPlayerStopped() {
        synchronized(lock) {
            // The handle is cleared and the time reset, so a later setSpeed or doOnPlayerReady
            // starts a fresh instance.
            SuperSoundJni.ss_psctrl_destroy_inst(instance)
            instance = 0L
            currentTime = 0L
        }
    }

    override fun getActualTime(playerTime: Long): Long {
        var time = playerTime
        synchronized(lock) {
            if (instance != 0L) {
                // The native instance maps the player's position to its position in the original
                // audio at the current speed.
                time = SuperSoundJni.ss_psctrl_get_actual_time(instance, playerTime)
            }
        }
        return time
    }

    override fun getKey(): String {
        return getTagName()
    }

    override fun getParam(): Bundle? {
        return Bundle().apply {
            putFloat(speedKey, speed)
            putLong(curTimeKey, currentTime)
        }
    }

    override fun isEnabled(): Boolean {
        synchronized(lock) {
            // Reports whether a native instance exists, not whether the speed differs from 1.0.
            return instance != 0L
        }
    }

    override fun isTerminal(): Boolean {
        return false
    }

    override fun onPlayerSeekComplete(time: Long) {
        synchronized(lock) {
            if (instance != 0L) {
                // The native instance is moved to the new position so its time mapping follows the
                // seek.
                SuperSoundJni.ss_psctrl_seek(instance, time)
            }
        }
    }
}
