/*
 * Processed PCM block queued for audio encoding, tied to its processing entry.
 */
package com.sytara.algoprocessor.core.data;

/**
 * 音频编码数据封装
 */
public class BufferToBeAudioEncoded {
    public ProcessEntry entry;
    public boolean isEOS;
    public long timestamp;
    public short[] pcmData;
}
