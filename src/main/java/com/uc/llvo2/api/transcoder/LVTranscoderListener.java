/*
 * Receives LVTranscoder's start, progress, completion and error events, each with the transcoder
 * that sent it.
 */
package com.uc.llvo2.api.transcoder;

public interface LVTranscoderListener {
    void onStart(LVTranscoder transcoder);

    void onProcess(LVTranscoder transcoder, int progress);

    void onStop(LVTranscoder transcoder, LVMediaValidationResult validationResult);

    void onError(LVTranscoder transcoder, int errorCode);
}
