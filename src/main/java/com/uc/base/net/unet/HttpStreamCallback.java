package com.uc.base.net.unet;

/**
 * Callback of a streaming request: the body arrives chunk by chunk, then onCompleted.
 */
public interface HttpStreamCallback extends HttpCallback {
    void onBodyStreamReceived(HttpRequest request, byte[] data);

    void onCompleted(HttpRequest request, long length);
}
