package com.uc.base.net.unet.websocket;

import java.nio.ByteBuffer;

/**
 * Events of a UNetWebSocket, delivered on its handler or the engine's callback thread.
 */
public interface Delegate {
    void onConnected(ResponseInfo info);

    void onData(UNetWebSocket.MessageType type, ByteBuffer data);

    void onError(ErrorInfo info);

    void onClosed(CloseInfo info);

    void onRTT(int rttMs);
}
