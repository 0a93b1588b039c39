/*
 * Immutable host and port of an HTTP proxy that a request is routed through.
 */
package com.uc.platform.base.service.net;

/**
 * 请求使用的 HTTP 代理
 */
public class HttpProxy {

    private final String mHost;
    private final int mPort;

    public HttpProxy(String host, int port) {
        mHost = host;
        mPort = port;
    }

    public String host() {
        return mHost;
    }

    public int port() {
        return mPort;
    }
}
