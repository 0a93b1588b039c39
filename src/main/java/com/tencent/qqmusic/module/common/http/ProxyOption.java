package com.tencent.qqmusic.module.common.http;

/**
 * How a connection may go through a proxy: mobileProxy is "host:port" of the carrier's proxy.
 */
public class ProxyOption {
    public Object proxyConfig;
    public boolean allowProxy;
    public boolean apnProxy;
    public String mobileProxy;
    public boolean httpsFallback;
}
