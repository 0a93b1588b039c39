package com.uc.base.net.unet.websocket;

/**
 * How a websocket closed.
 */
public interface CloseInfo {
    int getCode();

    int getNetErrCode();

    String getReason();

    boolean wasClean();
}
