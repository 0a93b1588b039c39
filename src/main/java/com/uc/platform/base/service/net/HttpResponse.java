/*
 * Immutable response, built either from a received status, headers and body or from an
 * HttpException. Its headers are never null.
 */
package com.uc.platform.base.service.net;

/**
 * 请求的响应；失败时 error() 不为空
 */
public class HttpResponse {

    private final int mStatusCode;
    private final String mStatusMessage;
    private final HttpHeaders mHeaders;
    private final HttpResponseBody mBody;
    private final HttpException mError;

    public HttpResponse(int statusCode, String statusMessage, HttpHeaders headers, HttpResponseBody body) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
        mHeaders = headers == null ? new HttpHeaders() : headers;
        mBody = body;
        mError = null;
    }

    /**
     * Error form: status 0, the exception's message as the status text, empty headers and no body.
     */
    public HttpResponse(HttpException error) {
        mStatusCode = 0;
        mStatusMessage = error.getMessage();
        mHeaders = new HttpHeaders();
        mBody = null;
        mError = error;
    }

    public int statusCode() {
        return mStatusCode;
    }

    public String statusMessage() {
        return mStatusMessage;
    }

    public HttpHeaders headers() {
        return mHeaders;
    }

    public HttpResponseBody body() {
        return mBody;
    }

    public HttpException error() {
        return mError;
    }

    public boolean isSuccessful() {
        // Requires no error and a 2xx status. For example, 204 passes, while 304 and 404 fail even
        // though they carry no error.
        return mError == null && mStatusCode >= 200 && mStatusCode < 300;
    }
}
