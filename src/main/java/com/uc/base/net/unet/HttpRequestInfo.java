/*
 * A mutable, chainable description of a request: each setter returns this so calls can be chained,
 * and engines read the values back when they run the request. Defaults are GET, no body, no
 * callback and following redirects.
 */
package com.uc.base.net.unet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What to request: url, method, headers, body, redirect policy and the callback.
 */
public class HttpRequestInfo {
    private final String mUrl;
    private String mMethod = "GET";
    /**
     * LinkedHashMap keeps headers in insertion order; putting the same name again replaces the
     * earlier value rather than adding a second one.
     */
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private byte[] mBody;
    private boolean mFollowRedirect = true;
    private HttpCallback mCallback;

    public HttpRequestInfo(String url) {
        mUrl = url;
    }

    public String urlString() {
        return mUrl;
    }

    public String method() {
        return mMethod;
    }

    public HttpRequestInfo method(String method) {
        mMethod = method;
        return this;
    }

    /**
     * Returns the live map, so changes made through it reach the request.
     */
    public Map<String, String> headers() {
        return mHeaders;
    }

    public HttpRequestInfo header(String name, String value) {
        mHeaders.put(name, value);
        return this;
    }

    public byte[] body() {
        return mBody;
    }

    public HttpRequestInfo body(byte[] body) {
        mBody = body;
        return this;
    }

    public boolean followRedirect() {
        return mFollowRedirect;
    }

    public HttpRequestInfo followRedirect(boolean follow) {
        mFollowRedirect = follow;
        return this;
    }

    public HttpCallback callback() {
        return mCallback;
    }

    public HttpRequestInfo callback(HttpCallback callback) {
        mCallback = callback;
        return this;
    }
}
