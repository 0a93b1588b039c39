/*
 * A plain holder of sample rate, channel count and audio format, all set together by the
 * constructor with no checks.
 */
package com.alibaba.ailabs.geniesdk.record;

/**
 * Format of a recorder's audio.
 */
public class AGRecordInfo {
    public int sampleRate;
    public int channels;
    public int audioFormat;

    public AGRecordInfo(int sampleRate, int channels, int audioFormat) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.audioFormat = audioFormat;
    }
}
