/*
 * Builds HTTP Range values and HTTP proxies, and tests url schemes. The three range methods all
 * return the same string.
 */
package com.tencent.qqmusic.module.common.http;

import java.net.InetSocketAddress;
import java.net.Proxy;

/** Small HTTP helpers: range values, proxies and url checks. */
public final class HttpUtil {
    private HttpUtil() {
    }

    /** "bytes=start-end", or "bytes=start-" when end is negative. */
    public static String getRangeValue(long start, long end) {
        // For example, (0, 499) gives "bytes=0-499" and (100, -1) gives "bytes=100-".
        return "bytes=" + start + "-" + (end >= 0 ? String.valueOf(end) : "");
    }

    public static String getRangeHeader(long start, long end) {
        return getRangeValue(start, end);
    }

    public static String rangeHeader(long start, long end) {
        return getRangeValue(start, end);
    }

    public static Proxy createProxy(String host, int port) {
        // The address is left unresolved, so no name lookup happens when the proxy is created.
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.regionMatches(true, 0, "http://", 0, 7) || url.regionMatches(true, 0, "https://", 0, 8));
    }
}
