/*
 * Wraps a trimmed URL string, with null stored as an empty string.
 */
package com.uc.platform.base.service.net;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 请求地址
 */
public class HttpUrl {

    private final String mUrl;

    private HttpUrl(String url) {
        mUrl = url;
    }

    public static HttpUrl get(String url) {
        return new HttpUrl(url == null ? "" : url.trim());
    }

    public String url() {
        return mUrl;
    }

    public String host() {
        try {
            return new URL(mUrl).getHost();
        } catch (MalformedURLException e) {
            return "";
        }
    }

    @Override
    public String toString() {
        return mUrl;
    }
}
