package com.pelrilia.glasses.multimedia.face;

/**
 * A microphone stream that hands its chunks to a callback until stopped.
 */
public interface IAGSAudioRecorder {

    void recordAudio(IAGSAudioCallback callback);

    void stopRecording();
}
