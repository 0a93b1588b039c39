package com.tencent.qqmusic.qzdownloader.utils.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder;
import com.tencent.qqmusic.module.common.http.ProxyOption;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Url and proxy helpers of the downloader's connections.
 */
public class HttpUtil {

    /** The url as a connection takes it: trimmed, with spaces escaped. */
    public static String prepareUrl(String url) {
        return url == null ? null : url.trim().replace(" ", "%20");
    }

    /** The scheme and authority of url, as the Referer of its request. */
    public static String getReferer(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.getScheme() == null || uri.getAuthority() == null ? null
                : uri.getScheme() + "://" + uri.getAuthority() + "/";
    }

    /** Sends the connection through the mobile proxy ("host:port") when its option allows one. */
    public static void setupProxy(Context context, HttpConnectionBuilder builder) {
        ProxyOption option = builder.proxyOption;
        if (option == null || !option.allowProxy || TextUtils.isEmpty(option.mobileProxy)) {
            return;
        }
        int colon = option.mobileProxy.lastIndexOf(':');
        if (colon <= 0) {
            return;
        }
        try {
            int port = Integer.parseInt(option.mobileProxy.substring(colon + 1));
            builder.proxy = new Proxy(Proxy.Type.HTTP,
                    InetSocketAddress.createUnresolved(option.mobileProxy.substring(0, colon), port));
        } catch (NumberFormatException ignored) {
            // not host:port: connect directly
        }
    }
}
