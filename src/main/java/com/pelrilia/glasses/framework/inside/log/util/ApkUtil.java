/*
 * Caches the host package name and version strings in static fields that initialize fills from the
 * given Context. Until then, or after a call with a null Context, the getters return empty
 * strings.
 */
package com.pelrilia.glasses.framework.inside.log.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/** Package name and version of the host app, read once by initialize. */
public class ApkUtil {
    private static volatile String sPkgName = "";
    private static volatile String sVersionName = "";
    private static volatile String sVersionCode = "";

    public static void initialize(Context context) {
        if (context == null) {
            return;
        }
        sPkgName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(sPkgName, 0);
            sVersionName = info.versionName == null ? "" : info.versionName;
            // From API 28 the long version code is read, because the int versionCode field is
            // deprecated there; older releases use the int field.
            sVersionCode = Build.VERSION.SDK_INT >= 28
                    ? String.valueOf(info.getLongVersionCode())
                    : String.valueOf(info.versionCode);
        } catch (Exception ignored) {
            // no package info: versions stay empty
        }
    }

    public static String getPkgName() {
        return sPkgName;
    }

    public static String getVersionName() {
        return sVersionName;
    }

    public static String getVersionCode() {
        return sVersionCode;
    }
}
