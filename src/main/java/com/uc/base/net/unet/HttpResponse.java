/*
 * A mutable result record that an engine fills while a request runs: status, headers, protocol
 * details, redirect target, body and error. Engines write it through the setters and callers read
 * it through the getters. In the fallback engine a non-null error is what marks the request as
 * failed when the outcome is dispatched.
 */
package com.uc.base.net.unet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Status, headers, body or error of a request.
 */
public class HttpResponse {
    private int mStatusCode;
    private String mStatusLine;
    /**
     * Each header name maps to every value received for it, in arrival order; names are kept
     * exactly as given, so keys are case-sensitive.
     */
    private final Map<String, List<String>> mHeaders = new LinkedHashMap<>();
    private String mProtocol;
    private String mProxyServer;
    private boolean mWasCached;
    private String mConnectionInfo;
    private String mRedirectUrl;
    private HttpResponseBody mResponseBody;
    private HttpException mError;

    public int statusCode() { return mStatusCode; }
    public void setStatusCode(int statusCode) { mStatusCode = statusCode; }

    public String statusLine() { return mStatusLine; }
    public void setStatusLine(String statusLine) { mStatusLine = statusLine; }

    /**
     * Live map; the engines clear it before refilling, so headers from a redirect hop don't mix
     * with the final response's.
     */
    public Map<String, List<String>> headers() { return mHeaders; }

    /**
     * Appends rather than replaces: adding "Set-Cookie" twice yields one key with a list of two
     * values.
     */
    public void addHeader(String name, String value) {
        List<String> values = mHeaders.get(name);
        if (values == null) {
            values = new ArrayList<>();
            mHeaders.put(name, values);
        }
        values.add(value);
    }

    public String protocol() { return mProtocol; }
    public void setProtocol(String protocol) { mProtocol = protocol; }

    public String proxyServer() { return mProxyServer; }
    public void setProxyServer(String proxyServer) { mProxyServer = proxyServer; }

    public boolean wasCached() { return mWasCached; }
    public void setWasCached(boolean wasCached) { mWasCached = wasCached; }

    public String connectionInfo() { return mConnectionInfo; }
    public void setConnectionInfo(String connectionInfo) { mConnectionInfo = connectionInfo; }

    public String redirectUrl() { return mRedirectUrl; }
    public void setRedirectUrl(String redirectUrl) { mRedirectUrl = redirectUrl; }

    public HttpResponseBody responseBody() { return mResponseBody; }
    public void setResponseBody(HttpResponseBody body) { mResponseBody = body; }

    public HttpException error() { return mError; }
    public void setError(HttpException error) { mError = error; }
}
