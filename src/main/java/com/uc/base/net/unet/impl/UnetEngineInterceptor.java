package com.uc.base.net.unet.impl;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;

/**
 * Sees every response of the unet engine before its callback.
 */
public interface UnetEngineInterceptor {
    void beforeResponse(HttpRequest request, HttpResponse response);
}
