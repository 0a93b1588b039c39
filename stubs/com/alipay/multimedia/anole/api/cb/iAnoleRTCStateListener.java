// Stand-in for the streaming media SDK (com.alipay.multimedia.anole): events of one RTC/websocket session.
package com.alipay.multimedia.anole.api.cb;

import java.util.Map;

public interface iAnoleRTCStateListener {
    void onConnected(String sessionId, Map<String, String> metadata);

    void onWaitting(String sessionId, Map<String, String> metadata);

    void onReady(String sessionId, Map<String, String> metadata);

    void onData(byte[] data, String sessionId, Map<String, String> metadata);

    void onError(int code, String error, String sessionId, Map<String, String> metadata);

    void onAck(String sessionId, Map<String, String> metadata);

    void onTextData(String message, String sessionId, Map<String, String> metadata);

    void onDisconnect(String sessionId, Map<String, String> metadata);
}
