package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.os.Bundle;

/**
 * A client app's handler of voice: recognition results (raw ASR text or NLP commands), the ASR
 * status and the app context sent with requests. The listener type limits which command domains
 * reach it.
 */
public interface OnASRCommandListener {

    enum ASRListenerType {
        DEFAULT_LISTENER, MOVIE_LISTENER, MUSIC_LISTENER, TVSHOW_LISTENER, ELECTRICAL_LISTENER
    }

    enum ASRStatus {
        ASR_STATUS_NULL, ASR_STATUS_RECORD_START, ASR_STATUS_RECORD_END, ASR_STATUS_RECOGNIZE_START,
        ASR_STATUS_RECOGNIZE_END, ASR_STATUS_VOLUME_UPDATE, ASR_STATUS_ERROR
    }

    ASRCommandReturn onASRResult(String asr, boolean isFinish);

    ASRCommandReturn onNLPResult(String domain, String command, String params, Bundle bundle);

    void onASRStatusUpdate(ASRStatus status, Bundle bundle);

    void onGetAppContextData(AppContextData data);

    /** Any other request of the assistant; the answer goes back as is. */
    Bundle onRequest(Bundle request);
}
