package com.pelrilia.glasses.intention.api;

/**
 * Receives the intents the intention library recognized: their type and data (JSON text).
 */
public interface IntentHandler {
    void handle(String type, String data);
}
