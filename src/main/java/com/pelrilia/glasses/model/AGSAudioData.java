/*
 * Carries a clip of raw audio bytes with its sample format; toString reports only the byte count,
 * for example bytes=3200, and not the audio itself.
 */
package com.pelrilia.glasses.model;

/** A clip of recorded audio with its format. */
public class AGSAudioData {
    public byte[] rawData;
    public int sampleType;
    public int sampleRate;
    public int channelCount;
    public String codeName;

    @Override
    public String toString() {
        return "AGSAudioData{bytes=" + (rawData == null ? 0 : rawData.length) + ", sampleType=" + sampleType
                + ", sampleRate=" + sampleRate + ", channelCount=" + channelCount + ", codeName=" + codeName + "}";
    }
}
