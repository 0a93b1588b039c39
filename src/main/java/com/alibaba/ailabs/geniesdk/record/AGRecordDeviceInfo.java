package com.alibaba.ailabs.geniesdk.record;

/**
 * Describes an audio input device registered with the core.
 */
public class AGRecordDeviceInfo {
    public String name;
    public int sampleRate;
    public int channels;
    public int audioFormat;
}
