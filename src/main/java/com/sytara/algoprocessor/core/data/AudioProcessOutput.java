/*
 * Mutable holder for the PCM block and status that an audio algorithm call returns.
 */
package com.sytara.algoprocessor.core.data;

/**
 * 音频处理的输出数据类。
 * <p>
 * 用于封装音频算法处理后返回的数据。
 *
 */
public class AudioProcessOutput {
    public short[] data; // PCM，处理后的输出数据。
    public int size; // 数据的大小。
    public int valid; // 是否有效。
    public long timestampUs; // 数据的时间戳（微秒）。
    public int errorCode; // 错误码。

    /**
     * Omits data and valid, so only size, timestamp and error code are printed.
     */
    @Override
    public String toString() {
        return "AudioProcessOutput{" +
                "size=" + size +
                ", timestampUs=" + timestampUs +
                ", errorCode=" + errorCode +
                '}';
    }
}
