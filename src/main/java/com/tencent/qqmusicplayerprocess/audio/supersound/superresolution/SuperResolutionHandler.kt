/*
 * Wraps one native high-resolution upsampling instance behind a single lock, so creation,
 * teardown, parameter changes and processing never run on the handle at the same time.
 * createInstance must succeed before anything does work: it replaces any existing instance,
 * records the input and output sample rates and picks the upsampling factor. resetParams supplies
 * the channel count that converts interleaved samples to frames. Each process call pushes one
 * input buffer in and pulls whatever output the native side reports into a caller-owned output
 * buffer, retagging its sample rate. While the handle is zero, every other call does nothing or
 * returns a neutral value.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.superresolution

import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.supersound.SuperSoundJni

class SuperResolutionHandler {
    /**
     * Guards nativeHandle and the rate, channel and factor fields; each native call is made while
     * holding it, so destroyInstance cannot free the handle in the middle of processing.
     */
    private val lock = Any()

    // 高解采样因子
    var sampleFactor = 2
        private set

    // 高解采样输出采样率
    var outputSampleRate = 44100
        private set

    // 高解输入采样率
    private var sampleRate = 44100

    // 通道数
    private var channelCount = 2
    /**
     * Zero means there is no native instance; every method checks this before calling native code.
     */
    private var nativeHandle: Long = 0L

    /** 刷出残留输出 */
    fun flushOutput() {
        // Does nothing when no instance exists.
        synchronized(lock) {
            if (this.nativeHandle != 0L) {
                SuperSoundJni.supersound_hsr_flush_out(this.nativeHandle)
            }
        }
    }

    /**
     * Returns the native count, or 0 when there is no instance, so 0 alone cannot tell a missing
     * instance from an inactive network; isNnInactive separates those cases.
     */
    val activeNnCount: Int
        /** 查询 HSR 神经网络激活状态，实例不存在时返回 0 */
        get() {
            synchronized(lock) {
                return if (this.nativeHandle == 0L) {
                    0
                } else {
                    SuperSoundJni.supersound_hsr_nn_active(
                        this.nativeHandle
                    )
                }
            }
        }

    val isNnInactive: Boolean
        /** 实例存在但 NN 未激活 */
        get() {
            synchronized(lock) {
                // False with no instance; true only when an instance exists and the native query
                // returns exactly 0.
                return this.nativeHandle != 0L && SuperSoundJni.supersound_hsr_nn_active(
                    this.nativeHandle
                ) == 0
            }
        }

    val isCreated: Boolean
        get() {
            synchronized(lock) {
                return this.nativeHandle != 0L
            }
        }

    fun processBuffers(
        bufferInfo: BufferInfo, bufferInfoOut: BufferInfo
    ): Pair<Boolean, String> {
        // The result is (true, "success") whenever an instance exists, even if no output was
        // produced, and (false, message) otherwise.
        var tips = "success"
        var success = false
        synchronized(lock) {
            if (this.nativeHandle != 0L) {
                // 输入帧数 = 交织样本数 / 声道数
                val inputFrames = bufferInfo.bufferSize / this.channelCount
                // Single-element array that the native in call fills with the number of output
                // frames ready.
                val outFrames = IntArray(1)
                SuperSoundJni.supersound_hrs_process_in(
                    this.nativeHandle, bufferInfo.byteBuffer, inputFrames, outFrames
                )
                if (outFrames[0] > 0) {
                    // Capacity is counted in interleaved samples: 2048 ready frames in stereo need
                    // 4096.
                    bufferInfoOut.setByteBufferCapacity(outFrames[0] * this.channelCount)
                    // 使用 4 参数 out 接口，并按声道复原 BufferInfo 的样本数
                    SuperSoundJni.supersound_hrs_process_out(
                        this.nativeHandle, bufferInfoOut.byteBuffer, outFrames[0], outFrames
                    )
                    // outFrames[0] is read again after the out call, so whatever count that call
                    // leaves there sets the output size.
                    bufferInfoOut.bufferSize = outFrames[0] * this.channelCount
                } else {
                    // When nothing is ready the out buffer is emptied, and callers still get
                    // success with zero samples.
                    bufferInfoOut.bufferSize = 0
                }
                // When input and output rates match, the out buffer keeps its existing rate tag.
                if (this.sampleRate != this.outputSampleRate) {
                    bufferInfoOut.sampleRate = this.outputSampleRate
                }
                success = true
            } else {
                tips = "mHiresInst = " + this.nativeHandle + " is invalid"
            }
        }
        return Pair(success, tips)
    }

    fun processFloatBuffers(
        floatBufferInfo: FloatBufferInfo, floatBufferInfoOut: FloatBufferInfo
    ): Pair<Boolean, String> {
        var tips = "success"
        var success = false
        synchronized(lock) {
            if (this.nativeHandle != 0L) {
                // The float buffer's size is passed as-is to the native in call.
                var inputFrames = floatBufferInfo.bufferSize
                val outputFrames = IntArray(1)
                // float 版本：传入 outputFrames 以获得返回的 out 帧数
                SuperSoundJni.supersound_hrs_processf_in(
                    this.nativeHandle, floatBufferInfo.floatBuffer, inputFrames, outputFrames
                )
                if (outputFrames[0] > 0) {
                    // Capacity is the larger of the input size and the reported output frames:
                    // input 1024 with 2048 ready gives 2048, and input 4096 with 2048 ready keeps
                    // 4096.
                    if (inputFrames <= outputFrames[0]) {
                        inputFrames = outputFrames[0]
                    }
                    floatBufferInfoOut.setFloatBufferCapacity(inputFrames)
                    // 使用4参数out接口，获取实际输出帧数
                    SuperSoundJni.supersound_hrs_processf_out(
                        this.nativeHandle, floatBufferInfoOut.floatBuffer, inputFrames, outputFrames
                    )
                    // The size comes from the count that the out call leaves in outputFrames[0].
                    floatBufferInfoOut.bufferSize = outputFrames[0]
                } else {
                    floatBufferInfoOut.bufferSize = 0
                }
                if (this.sampleRate != this.outputSampleRate) {
                    floatBufferInfoOut.sampleRate = this.outputSampleRate
                }
                success = true
            } else {
                tips = "mHiresInst = " + this.nativeHandle + " is invalid"
            }
        }
        return Pair(success, tips)
    }


    /**
     * Returns false without touching the current instance when aiLibPath or modelPath is empty;
     * irFilePath is not checked.
     */
    fun createInstance(
        aiLibPath: String, modelPath: String, irFilePath: String, paramMode: Int, streamingPipeline: Int, channels: Int, protectionGain: Float, hrsEffectLevel: Float
    ): Boolean {
        if (aiLibPath.isNotEmpty() && modelPath.isNotEmpty()) {
            var success = true
            synchronized(lock) {
                // Any previous instance is destroyed first, so at most one native instance is
                // held; if creation then fails, the handler is left with none.
                if (this.nativeHandle != 0L) {
                    SuperSoundJni.supersound_hrs_destroy_inst(this.nativeHandle)
                    this.nativeHandle = 0L
                }
                // streamingPipeline is stored as the input rate that is compared with
                // outputSampleRate, and it is also passed as the first create argument.
                this.sampleRate = streamingPipeline
                val outputRates = IntArray(1)
                val handle = SuperSoundJni.supersound_hrs_create_inst(
                    streamingPipeline,
                    channels,
                    1,
                    paramMode,
                    modelPath,
                    aiLibPath,
                    irFilePath,
                    hrsEffectLevel,
                    outputRates
                )
                this.nativeHandle = handle
                // outputSampleRate and sampleFactor are updated from outputRates even when the
                // returned handle is 0.
                this.outputSampleRate = outputRates[0]

                // Example: paramMode 1 with 96000 reported gives factor 3; paramMode 1 with 48000,
                // or any other mode, gives 2.
                if ((paramMode == 1 && outputRates[0] > 48000)) {
                    this.sampleFactor = 3
                } else {
                    this.sampleFactor = 2
                }

                if (handle != 0L) {
                    // Protection gain is applied only to a created instance, with the other two
                    // arguments passed as -1.
                    SuperSoundJni.supersound_hsr_set_protection_param(handle, -1, protectionGain, -1)
                }
                if (this.nativeHandle == 0L) {
                    success = false
                }
            }
            return success
        } else {
            return false
        }
    }

    fun destroyInstance() {
        synchronized(lock) {
            if (this.nativeHandle != 0L) {
                SuperSoundJni.supersound_hrs_destroy_inst(this.nativeHandle)
                this.nativeHandle = 0L
            }
        }
    }

    /**
     * channelCount is stored even with no instance, so it can be set before createInstance and
     * later divides buffer sizes in processBuffers; the sampleRate argument goes only to native
     * code and leaves the stored input rate unchanged.
     */
    fun resetParams(flag: Int, sampleRate: Int, channelCount: Int) {
        synchronized(lock) {
            this.channelCount = channelCount
            if (this.nativeHandle != 0L) {
                SuperSoundJni.supersound_hsr_reset_param(
                    this.nativeHandle, flag, sampleRate
                )
            }
        }
    }

    fun setControlFlags(enableHiRes: Boolean, enableProtection: Boolean) {
        synchronized(lock) {
            // Flags sent while no instance exists are dropped rather than kept for a later
            // createInstance.
            if (this.nativeHandle != 0L) {
                SuperSoundJni.supersound_hrs_set_control_flag(
                    this.nativeHandle, enableHiRes, enableProtection
                )
            }
        }
    }
}
