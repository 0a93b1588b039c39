// Stand-in for the BES Wi-Fi audio SDK: the PCM format handed to the speaker.
package com.bes.wifi.audio.api;

public class MediaInfo {
    public final int sampleRate;
    public final int channelCount;
    public final int bitsPerSample;

    public MediaInfo(int sampleRate, int channelCount, int bitsPerSample) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bitsPerSample = bitsPerSample;
    }
}
