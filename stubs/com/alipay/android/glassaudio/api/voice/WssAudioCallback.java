// Stand-in for the glass audio streaming SDK (com.alipay.android.glassaudio): events of one audio socket session.
package com.alipay.android.glassaudio.api.voice;

import java.util.Map;

public interface WssAudioCallback {
    void onReady(String sessionId);

    void onData(byte[] data, String sessionId, Map<String, String> ext);

    void onTextData(String data, String sessionId, Map<String, String> ext);

    void onEvent(String event, int code, String sessionId);

    void onError(String message, int errorCode, String sessionId);

    void onDisconnect(String sessionId, Map<String, String> ext);
}
