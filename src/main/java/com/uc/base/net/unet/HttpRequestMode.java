package com.uc.base.net.unet;

/**
 * How a request delivers its body: ASYNC buffers the whole body, any other mode streams it.
 */
public enum HttpRequestMode {
    ASYNC,
    STREAM,
}
