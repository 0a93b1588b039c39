/*
 * Small string helpers for URLs and paths: appending a query parameter, ensuring a trailing file
 * separator, and pulling the host out of an http or https URL, trying a regex first and
 * java.net.URL second.
 */
package com.tencent.qqmusic.module.common.url;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtil {

    private static final String HOST_REGEX = "http[s]?://([A-z0-9-]+(\\.[A-z0-9-]+)+)";
    /**
     * Compiled on the first extractHost call and reused after that.
     */
    private static Pattern hostPattern;

    @Nullable
    public static String appendQueryParam(@Nullable String url, @NonNull String key, @NonNull String value) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Any occurrence of key anywhere in the URL, even inside a path or another parameter,
        // counts as present and leaves the URL unchanged.
        if (url.contains(key)) {
            return url;
        }
        String realUrl = url;
        // A "?" after the first character selects "&", so "a.com?x=1" gets "&" and "a.com" gets
        // "?". The value is appended without encoding.
        realUrl = realUrl + (url.indexOf("?") > 0 ? "&" : "?");
        realUrl = realUrl + key + "=" + value;
        return realUrl;
    }

    @NonNull
    public static String appendPathSeparator(@NonNull String path) {
        return path + (path.endsWith(File.separator) ? "" : File.separator);
    }

    @NonNull
    public static String extractHost(@NonNull String url) {
        if (hostPattern == null) {
            hostPattern = Pattern.compile(HOST_REGEX);
        }

        Matcher matcher = hostPattern.matcher(url.trim());
        String host = "";
        if (matcher.find()) {
            host = matcher.group(1);
        }

        if (TextUtils.isEmpty(host)) {
            try {
                URL urlObj = new URL(url);
                host = urlObj.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return host;
    }

}
