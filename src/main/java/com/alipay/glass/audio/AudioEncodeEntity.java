package com.alipay.glass.audio;

/**
 * One encoded audio packet: codec name, format, the encoded bytes, whether it is wake-up audio, and
 * the slice tag(s) of the recording it belongs to.
 */
public class AudioEncodeEntity {
    public String codec;
    public int sampleRate;
    public int channel;
    public byte[] encodeData;
    public boolean arouse;
    public String[] slice;
}
