package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class Util {

    /**
     * The host app's id, which is its package name.
     */
    public static String getAppId(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /**
     * The host app's version name, or null when it can't be read.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
