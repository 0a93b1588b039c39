/*
 * Pitch-shifts PCM through a native rubber band instance that exists only while the key is nonzero
 * and the stream format is known. doOnPlayerReady stores the format and creates the instance for a
 * nonzero key. setPitch later creates, retunes or destroys it, and doOnPcm pushes input, then
 * pulls output into dest. Without an instance, doOnPcm returns false and leaves dest untouched.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.playkey

import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioListenerBase

class PlayKeyListenerImpl(key: Int) : AudioListenerBase() {
    companion object {
        private const val TAG = "PlayKeyListenerImpl"
        fun getKeyName(): String {
            return TAG
        }

    }

    /**
     * Written outside the lock in setPitch. It is read by doOnPlayerReady to decide whether to
     * create an instance.
     */
    private var pitchSemitones = key
    private val lock = Object()
    private var rubberBandPointer = 0L
    private var bitDepth = 0
    /**
     * A copy of the format kept so setPitch can create an instance later. While it is null, before
     * the first ready call, setPitch only records the value.
     */
    private var audioInformation: AudioInformation? = null

    override fun doOnPcm(src: BufferInfo, dest: BufferInfo, decodeTimeMs: Long): Pair<Boolean, String> {
        var ret = true
        synchronized(lock) {
            if (rubberBandPointer != 0L) {
                // bitDepth serves as the bytes-per-sample divisor. Example: 4096 bytes with a
                // bitDepth of 2 gives 2048 samples.
                val sampleCount = src.bufferSize / bitDepth
                val number = IntArray(1)
                // The in call reports how many samples are ready. dest is sized to that count in
                // bytes, and the out call overwrites the count with the samples actually
                // delivered.
                SuperSoundJni.rubber_band_process_in(rubberBandPointer, src.byteBuffer, sampleCount, number)
                dest.setByteBufferCapacity(number[0] * bitDepth)
                SuperSoundJni.rubber_band_process_out(rubberBandPointer, dest.byteBuffer, number[0], number)
                dest.bufferSize = number[0] * bitDepth
            } else {
                ret = false
            }
        }
        return Pair(ret, "")
    }

    override fun doOnPcm(src: FloatBufferInfo, dest: FloatBufferInfo, decodeTimeMs: Long): Pair<Boolean, String> {
        var ret = true
        synchronized(lock) {
            if (rubberBandPointer != 0L) {
                var sampleCount = src.bufferSize
                val number = IntArray(1)
                SuperSoundJni.rubber_band_processf_in(rubberBandPointer, src.floatBuffer, sampleCount, number)
                // dest capacity is the larger of input size and reported count. For example, 1024
                // in with 1200 reported gives room for 1200.
                sampleCount = maxOf(sampleCount, number[0])
                dest.setFloatBufferCapacity(sampleCount)
                SuperSoundJni.rubber_band_processf_out(rubberBandPointer, dest.floatBuffer, sampleCount, number)
                dest.bufferSize = number[0]
            } else {
                ret = false
            }
        }
        return Pair(ret, "")
    }

    /**
     * With no instance and a nonzero pitch, it creates one if the format is known. With an
     * instance, a nonzero pitch retunes it and zero destroys it. Zero with no instance does
     * nothing. It always returns true.
     */
    fun setPitch(pitch: Int): Boolean {
        pitchSemitones = pitch
        synchronized(lock) {
            if (rubberBandPointer == 0L && pitch != 0) {
                if (audioInformation == null) {
                    // Leaves only the synchronized block, so the method still returns true with no
                    // instance created.
                    return@synchronized
                }
                rubberBandPointer = SuperSoundJni.rubber_band_create_inst(
                    audioInformation!!.sampleRate.toInt(),
                    audioInformation!!.channels
                )
            }
            // A create call that returned 0 leaves the pointer at 0, so this block is skipped.
            if (rubberBandPointer != 0L) {
                if (pitch != 0) {
                    SuperSoundJni.rubber_band_set_pitch_parameters(rubberBandPointer, pitch)
                } else {
                    SuperSoundJni.rubber_band_destroy_inst(rubberBandPointer)
                    rubberBandPointer = 0L
                }
            }
        }
        return true
    }

    override fun doOnPlayerReady(info: AudioInformation, currentPosition: Long): Pair<Long, String> {
        bitDepth = info.bitDepth
        audioInformation = info.clone()
        if (pitchSemitones != 0) {
            synchronized(lock) {
                rubberBandPointer = SuperSoundJni.rubber_band_create_inst(info.sampleRate.toInt(), info.channels)
                if (rubberBandPointer != 0L) {
                    SuperSoundJni.rubber_band_set_pitch_parameters(rubberBandPointer, pitchSemitones)
                }
            }
        }
        return Pair(0L, "")
    }

    /**
     * The key is kept, so the next doOnPlayerReady recreates the instance when the key is nonzero.
     */
    override fun doOnPlayerStopped() {
        synchronized(lock) {
            SuperSoundJni.rubber_band_destroy_inst(rubberBandPointer)
            rubberBandPointer = 0L
        }
    }

    override fun getActualTime(currentPosition: Long): Long {
        return currentPosition
    }


    override fun getKey(): String {

        return getKeyName()
    }

    /**
     * True only while a native instance exists; a zero key therefore reports disabled.
     */
    override fun isEnabled(): Boolean {
        return synchronized(lock) {
            rubberBandPointer != 0L
        }
    }

    override fun isTerminal(): Boolean {
        return false
    }


    override fun onPlayerSeekComplete(position: Long) {
        synchronized(lock) {
            // Flushing drops data buffered in the instance so output after a seek does not carry
            // audio from the old position.
            if (rubberBandPointer != 0L) {
                SuperSoundJni.rubber_band_flush_out(rubberBandPointer)
            }
        }
    }
}
