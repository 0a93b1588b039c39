/*
 * A websocket failure: a code, an optional connect response code and a message.
 */
package com.uc.base.net.unet.websocket;

/**
 * A websocket failure.
 */
public interface ErrorInfo {
    int getCode();

    Integer getConnectResponseCode();

    String getMsg();
}
