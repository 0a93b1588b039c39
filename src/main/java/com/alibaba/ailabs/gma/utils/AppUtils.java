/*
 * Static helpers that read facts about the running app from the platform: its label and version
 * name from PackageManager, and whether its process is in the foreground or visible according to
 * ActivityManager. The package lookups return null instead of throwing when the context, the
 * package manager or the package entry is missing.
 */
package com.alibaba.ailabs.gma.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.List;

public class AppUtils {

    public static final String KEY_SELECT_MINE = "key_select_mine";

    public static void restartWithSelectMine(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_SELECT_MINE, true);
    }

    /**
     * Finishing is skipped when the activity is already finishing, and any exception is only
     * printed, so callers can use this during teardown without crashing.
     */
    private static void finishSafely(@NonNull Activity activity) {
        try {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAppLabel(Context context) {
        if (context == null || context.getPackageManager() == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 ask for no extra metadata; the lookup uses this app's own package name.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            if (applicationInfo == null) {
                return null;
            }
            return (String) pm.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is caught; that case ends in the null returned below.
            e.printStackTrace();
        }
        return null;
    }

    public static String getVersionName(Context context) {
        if (context == null || context.getPackageManager() == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // The version name comes from this app's own PackageInfo; it is null when the package
            // entry cannot be read.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo == null) {
                return null;
            }
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void checkAssistant(Activity activity, String assistantName) {
        if (TextUtils.isEmpty(assistantName) || !assistantName.startsWith("assistant")) {
        }
    }

    /**
     * Returns true when this app's process is in the foreground or visible, false otherwise.
     */
    public static boolean isAppInForeground(@NonNull Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            // Only the process whose name equals the package name, the app's main process, is
            // checked, and the first match decides. For example, IMPORTANCE_VISIBLE gives true and
            // IMPORTANCE_SERVICE gives false.
            if (context.getPackageName().equals(process.processName)) {
                return (
                        process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                );
            }
        }
        return false;
    }
}
