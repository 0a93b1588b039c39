package com.uc.base.net.unet.websocket;

import java.util.Map;

/**
 * The server's answer to a websocket handshake.
 */
public interface ResponseInfo {
    String getAddress();

    String getExtension();

    Map<String, String> getHeaders();

    String getSelectedProtocol();

    String getUrl();
}
