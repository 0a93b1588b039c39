package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    public static String getAndroidID() {
        Context context = UtilContext.getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
