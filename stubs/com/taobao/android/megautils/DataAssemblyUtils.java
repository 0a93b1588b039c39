// Stand-in for the Mega utils library: joins parameters into a URL
package com.taobao.android.megautils;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Appends each parameter to the URL's query. */
public final class DataAssemblyUtils {
    private DataAssemblyUtils() {
    }

    public static String b(String url, JSONObject params) {
        if (url == null) {
            return null;
        }
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        return builder.build().toString();
    }
}
