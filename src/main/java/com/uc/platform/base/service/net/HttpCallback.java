/*
 * Async outcome: onResponse for a response that was received, onFailure with the HttpException
 * otherwise.
 */
package com.uc.platform.base.service.net;

/**
 * 异步请求的回调，在请求的 callbackHandler 上执行（未设置时在网络线程上执行）
 */
public interface HttpCallback {
    void onResponse(HttpRequest request, HttpResponse response);

    void onFailure(HttpRequest request, HttpException exception);
}
