/*
 * Reports whether the calling app's own process is in the foreground, and wraps that flag in a
 * Bundle under CommonData.KEY_IS_FOREGROUND.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

public class CommonUtils {

    /**
     * Scans the running processes for the one whose name equals the package name and stops at the
     * first match. Returns true only when that process's importance is IMPORTANCE_FOREGROUND, and
     * false when no process matches.
     */
    public static boolean isAppInForeground(Context ctx) {
        boolean isForeground = false;

        ActivityManager am = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(ctx.getPackageName())) {

                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isForeground = true;
                }

                break;
            }
        }

        return isForeground;
    }

    /**
     * Returns null for a null Context instead of a Bundle.
     */
    public static Bundle buildForegroundBundle(Context ctx) {

        if (null != ctx) {
            boolean isForeground = isAppInForeground(ctx);

            Bundle bundle = new Bundle();
            bundle.putBoolean(CommonData.KEY_IS_FOREGROUND, isForeground);

            return bundle;
        }

        return null;
    }
}
