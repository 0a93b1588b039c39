/*
 * Produces stereo float PCM for the player by pulling samples from a native SuperSound instance.
 * init creates that instance from the resource directory, play mode, scene and day time, then
 * applies the optional initial config. After that, readFloats fills buffers from it and
 * updateConfig pushes new parameters to it. All methods share the one native handle, instancePtr.
 * release frees the handle and zeroes it, and init calls release first. readFloats returns -1
 * until an init has produced a handle.
 */
package com.tencent.qqmusicsdk.musictherapy

import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusicsdk.player.pcmplayer.IPCMGenerator
import com.tencent.qqmusicsdk.sdklog.SDKLog

@Suppress("MemberVisibilityCanBePrivate")
class MusicTherapyPCMGenerator(
    private val mResDir: String,
    private val playMode: Int,
    private val playScene: Int,
    private val dayTime: Float,
    private val mInitConfig: String? = null
) : IPCMGenerator {

    companion object {
        private const val TAG = "MusicTherapyPCMGenerator"
    }

    /**
     * Native handle, where 0 means no instance exists; release resets it to 0 so the handle is
     * never freed twice.
     */
    private var instancePtr: Long = 0L

    override fun getEncodingFormat(): Int {
        return 4
    }

    override fun getSampleRate(): Int {
        return 44100
    }

    override fun getChannelCount(): Int {
        return 2
    }

    /**
     * The one-element array is an out parameter the native call fills. outputConfig is replaced
     * only when the native call returns 0, so a failed update keeps the previous value.
     */
    override fun updateConfig(config: String): Boolean {
        val outputConfig = arrayOf("")
        val ret = SuperSoundJni.ss_bs_update_params(instancePtr, config, outputConfig)
        SDKLog.i(TAG, "updateConfig outputConfig = ${outputConfig[0]} ret = $ret outputConfig = ${outputConfig[0]}")
        return if (ret == 0) {
            this.outputConfig = outputConfig[0]
            true
        } else {
            SDKLog.e(TAG, "updateConfig ss_bs_update_params failed, config = $config, ret = $ret")
            false
        }
    }

    var outputConfig: String = ""
        private set

    override fun readFloats(floatBuffer: FloatArray, offset: Int, length: Int): Int {
        val instancePtr = instancePtr
        return if (instancePtr != 0L) {
            val consumed = IntArray(1)
            // The native call writes from index 0, so a non-zero offset needs a scratch array that
            // is then copied in. For example, offset 256 and length 512 fill
            // floatBuffer[256..767].
            val target = if (offset == 0) floatBuffer else FloatArray(length)
            SuperSoundJni.ss_bs_process_out(instancePtr, target, length, consumed)
            if (target !== floatBuffer) System.arraycopy(target, 0, floatBuffer, offset, length)
            // The result is the consumed count the native side reports, not necessarily length.
            consumed[0]
        } else {
            -1
        }
    }

    override fun readBytes(buffer: ByteArray, offset: Int, length: Int): Int {
        return 0
    }

    override fun readShorts(shortBuffer: ShortArray, offset: Int, length: Int): Int {
        return 0
    }

    override fun init() {
        // Freeing any earlier instance first means calling init twice does not leave an old native
        // handle behind.
        release()
        val instance = SuperSoundJni.ss_bs_create_inst(mResDir, playMode, playScene, dayTime)
        if (instance != 0L) {
            instancePtr = instance
            val outputConfig = arrayOf("")
            // A failed initial config is only logged; the instance is kept and readFloats still
            // works.
            val ret = SuperSoundJni.ss_bs_update_params(instance, mInitConfig, outputConfig)
            if (ret == 0) {
                this.outputConfig = outputConfig[0]
            } else {
                SDKLog.e(TAG, "init ss_bs_update_params failed, ret = $ret")
            }
        }
        SDKLog.i(TAG, "init mResDir = $mResDir instance = $instance")
    }

    override fun release() {
        val instancePtr = instancePtr
        if (instancePtr != 0L) {
            SuperSoundJni.ss_bs_destroy_inst(instancePtr)
            this.instancePtr = 0L
        }
    }
}
