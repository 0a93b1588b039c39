package com.efs.sdk.qkop_platform_base.http;

/**
 * Result of one upload: HTTP status (or -1 when no connection), body and success.
 */
public class HttpResponse {
    public int statusCode = -1;
    public String data;
    public boolean succ;

    @Override
    public String toString() {
        return "HttpResponse{code=" + statusCode + ", succ=" + succ + ", data=" + data + "}";
    }
}
