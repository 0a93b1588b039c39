package com.uc.base.net.unet;

/**
 * An HTTP engine that makes requests.
 */
public interface NetEngine {
    HttpRequest newRequest(HttpRequestInfo requestInfo);
}
