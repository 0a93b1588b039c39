/*
 * Mutable request description: method, content headers, extra headers and raw body bytes, all set
 * before sending.
 */
package com.uc.base.net;

/**
 * {@link HttpClientAsync} 的一次请求
 */
public interface IRequest {
    String getUrl();

    void setMethod(String method);

    void setContentType(String contentType);

    void setAcceptEncoding(String acceptEncoding);

    void addHeader(String name, String value);

    void setBodyProvider(byte[] body);
}
