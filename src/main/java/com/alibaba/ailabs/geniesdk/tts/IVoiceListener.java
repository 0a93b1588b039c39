package com.alibaba.ailabs.geniesdk.tts;

/**
 * Progress of a TTS playback.
 */
public interface IVoiceListener {
    void onTtsStart(String tts);

    void onTtsStop();

    void onException(String code);
}
