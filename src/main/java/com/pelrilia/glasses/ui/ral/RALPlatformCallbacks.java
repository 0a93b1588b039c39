package com.pelrilia.glasses.ui.ral;

/**
 * What the RAL core calls back on the platform side: send a message to the peer, hand over a
 * received message, and log.
 */
public interface RALPlatformCallbacks {

    /** @return 0 when the message was queued, a negative value on failure */
    int sendMessage(String sessionId, String message);

    MessageProcessResult onMessageReceived(String sessionId, String messageType, String payload);

    /** level: 0 info, 1 debug, 2 warn, 3 error */
    void logMessage(int level, String message);
}
