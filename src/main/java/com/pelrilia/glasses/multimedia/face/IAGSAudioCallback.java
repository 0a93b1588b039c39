package com.pelrilia.glasses.multimedia.face;

/**
 * Receives recorded audio chunks, or why recording could not start.
 */
public interface IAGSAudioCallback {

    /** length: bytes read into data, or a negative AudioRecord error code */
    void onData(byte[] data, int length);

    void onError(int code, String message);
}
