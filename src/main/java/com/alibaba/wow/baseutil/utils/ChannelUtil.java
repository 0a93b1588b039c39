/*
 * Resolves a channel id once and caches it in a static field. getChannelId reads the "ttid" string
 * resource through readChannelIdFromResources and appends channelSuffix, which carries the app
 * version name. When the resource is missing or empty, it falls back to defaultChannelId plus the
 * same suffix.
 */
package com.alibaba.wow.baseutil.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wow.baseutil.app.WowApp;

public class ChannelUtil {
    public final static String defaultChannelId = "36397534966422";

    /**
     * Evaluated once when the class is initialized, so the version name is fixed from then on.
     */
    public final static String channelSuffix = "@wowai_android_" + WowApp.getVersionName();

    private static String channelId = null;

    /**
     * Looks the resource up by name at runtime, so a missing resource gives id 0 and is only
     * logged. The raw value is stored in channelId before getChannelId adds the suffix.
     */
    private static String readChannelIdFromResources(Context context) {
        if (TextUtils.isEmpty(channelId)) {
            try {
                int ttidResId = context.getResources().getIdentifier("ttid", "string", context.getPackageName());
                if (ttidResId <= 0) {
                    Log.e("channel", "can not find valid ttid");
                } else {
                    channelId = context.getResources().getString(ttidResId);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            new StringBuilder().append("get channelid from resource is ").append(channelId);
        }
        return channelId;
    }

    public static String getChannelId(Context context) {
        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        } else {
            try {
                String res = readChannelIdFromResources(context);
                if (!TextUtils.isEmpty(res)) {
                    channelId = res + channelSuffix;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Covers both a missing resource and an exception, so the result is never empty; for
            // example, with no ttid the result is defaultChannelId followed by "@wowai_android_"
            // and the version name.
            if (TextUtils.isEmpty(channelId)) {
                channelId = defaultChannelId + channelSuffix;
            }

            return channelId;
        }
    }
}
