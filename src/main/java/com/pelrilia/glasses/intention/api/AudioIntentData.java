package com.pelrilia.glasses.intention.api;

/**
 * Denoised audio handed to the intention library.
 */
public class AudioIntentData {
    public long timeMillis;
    public byte[] data;
    public String codec;
    public int sampleRate;
    public int channels;
}
