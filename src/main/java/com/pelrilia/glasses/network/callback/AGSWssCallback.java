/*
 * Receives the events of one websocket session, each tagged with its session id: readiness, binary
 * and text payloads with metadata, and events and errors with codes.
 */
package com.pelrilia.glasses.network.callback;

import java.util.Map;

/**
 * Events of a glasses websocket session (AGSWssClientInner).
 */
public interface AGSWssCallback {

    void onReady(String sessionId);

    void onData(byte[] data, String sessionId, Map<String, String> metadata);

    void onTextData(String message, String sessionId, Map<String, String> metadata);

    void onEvent(String event, int code, String sessionId);

    void onError(String error, int code, String sessionId);
}
