/*
 * Adds query parameters to URLs, mainly a "fromtag" parameter carrying a numeric value. The URL is
 * left alone when it is empty or already contains the key.
 */
package com.tencent.qqmusic.qplayer.core.speedtest;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UtilForFromTag {

    public static final int SOURCE_TYPE = 3;
    public static final int SOURCE_ID = 46;

    public static final int SOURCE_SUB = 50;

    private static final String FROM_TAG_KEY = "fromtag";

    public static String appendFromTag(@Nullable String url, int sub) {
        return appendParam(url, FROM_TAG_KEY, "" + sub);
    }

    /**
     * The key check is a plain substring test over the whole URL. A "?" at index 0 counts as
     * absent. Example: "a.mp3?x=1" becomes "a.mp3?x=1&fromtag=50".
     */
    public static String appendParam(@Nullable String url, @NonNull String key, @NonNull String value) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // Do not append the param if it is already there.
        if (url.contains(key)) {
            return url;
        }

        if (url.indexOf("?") > 0) {
            return url + "&" + key + "=" + value;
        }
        return url + "?" + key + "=" + value;
    }

}
