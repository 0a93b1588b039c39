package com.uc.base.net.unet;

/**
 * Chooses the proxy for a url; null means a direct connection.
 */
public interface ProxyResolver {
    String resolveProxy(String url);
}
