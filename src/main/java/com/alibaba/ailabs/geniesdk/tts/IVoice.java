package com.alibaba.ailabs.geniesdk.tts;

/**
 * Plays a TTS voice with progress callbacks, and stops it.
 */
public interface IVoice {
    int playVoice(String tts, VoiceCallback callback);

    void stopVoice(int requestId);
}
