package com.alibaba.idst.nui;

/**
 * Receives the events of a NuiSpeechRecognizer and feeds it audio.
 */
public interface INativeSpeechRecognizerCallback {

    void onSpeechRecognizerEventCallback(NuiSpeechRecognizer.SpeechRecognizerEvent event, String result, int len);

    void onNuiAudioStateChanged(Constants.AudioState state);

    void onNuiAudioRMSChanged(float rms);

    /** Fills buffer with up to len bytes of audio; returns the count, or -1 when none. */
    int onNuiNeedAudioData(byte[] buffer, int len);

    void onSpeechRecognizerEventTrackerCallback(String tracker);
}
