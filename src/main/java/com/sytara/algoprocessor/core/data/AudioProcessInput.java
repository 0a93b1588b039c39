/*
 * Mutable holder for one block of PCM audio passed into an audio algorithm call, with the
 * algorithm handle, timing, format and an end-of-stream flag.
 */
package com.sytara.algoprocessor.core.data;

/**
 * 音频处理的输入参数类。
 * <p>
 * 用于封装音频算法处理函数所需的输入数据。
 *
 */
public class AudioProcessInput {
    public long handle; // 处理句柄。
    public short[] data; // PCM 格式的音频原始数据。
    public int size; // 数据的大小。
    public long timestampUs; // 数据的时间戳（微秒）。
    public int sampleRate; // 音频采样率。
    public int channelCount; // 音频通道数。
    public boolean isEOS; // end of stream.

    /**
     * Leaves out the sample array so log lines stay short whatever the buffer length.
     */
    @Override
    public String toString() {
        return "AudioProcessInput{" +
                "handle=" + handle +
                ", size=" + size +
                ", timestampUs=" + timestampUs +
                ", sampleRate=" + sampleRate +
                ", channelCount=" + channelCount +
                ", isEOS=" + isEOS +
                '}';
    }
}
