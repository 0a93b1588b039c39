package com.alipay.glass.audio;

import java.util.UUID;

/**
 * Packs denoised wake-up audio (16 kHz mono 16-bit PCM) for sending. The Opus codec is native code
 * this app does not ship, so the audio is passed on as PCM, and the packet's codec says "pcm" so the
 * receiver reads it as such. Each packet gets the slice tag of the recording it belongs to; a packet
 * marked last ends the recording, and the next one starts a new slice.
 */
public class AudioEncoder {
    private static final int SAMPLE_RATE = 16000;
    private boolean initialized;
    private String slice;

    public synchronized boolean init() {
        initialized = true;
        slice = UUID.randomUUID().toString();
        return true;
    }

    /** The packet for pcm; null before init or for no data. */
    public synchronized AudioEncodeEntity encode(byte[] pcm, boolean last) {
        if (!initialized || pcm == null || pcm.length == 0) {
            return null;
        }
        AudioEncodeEntity entity = new AudioEncodeEntity();
        entity.codec = "pcm";
        entity.sampleRate = SAMPLE_RATE;
        entity.channel = 1;
        entity.encodeData = pcm.clone();
        entity.slice = new String[]{slice};
        if (last) {
            slice = UUID.randomUUID().toString();
        }
        return entity;
    }

    public synchronized void release() {
        initialized = false;
    }
}
