/*
 * Request sets only the URL, method and body before calling send; the timeout, encoding and
 * metrics setters keep whatever defaults the implementation has.
 */
package com.uc.base.net.core;

/**
 * 执行一次网络请求的客户端，setter 保存参数，send 发出请求，结果回调给创建时的 {@link INetListener}
 */
public interface IClient {
    void setRequestUrl(String url);

    void setMethod(String method);

    void setAcceptEncoding(String acceptEncoding);

    void setContentType(String contentType);

    void setContentEncoding(String contentEncoding);

    void setBodyProvider(byte[] body);

    void setConnectionTimeout(int timeout);

    void setSocketTimeout(int timeout);

    void setMetricsTAG(String tag);

    void send();
}
