/*
 * Looks up this app's own PackageInfo and returns its package name, turning a lookup exception, a
 * null PackageInfo or an empty name into a SecurityException, so callers get either a non-empty
 * string or that exception.
 */
package com.tencent.qqmusic.streaming.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class PlatformUtil {
    @NonNull
    public static String getPackageName(@NonNull Context context) throws SecurityException {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable e) {
            throw new SecurityException("failed to get packageName!", e);
        }
        if (packageInfo == null || TextUtils.isEmpty(packageInfo.packageName)) {
            throw new SecurityException("failed to get packageName!");
        }
        return packageInfo.packageName;
    }
}
