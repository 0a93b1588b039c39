/*
 * Queued PCM audio block, with its format and end-of-stream flag, awaiting the audio algorithm for
 * one processing entry.
 */
package com.sytara.algoprocessor.core.data;

/**
 * 待算法处理的音频数据
 */
public class BufferToBeAudioAlgo {
    public long timestamp; // 数据的时间戳（微秒）。
    public short[] pcmData;
    public ProcessEntry entry;
    public int dataSize;
    public int channelCount; // 输入数据的通道数。
    public int sampleRate; // 输入数据的采样率。
    public boolean isEOS; //  音频流的结束标志。
}
