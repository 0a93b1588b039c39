package com.alibaba.ailabs.genie.utils.misc;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Process helpers of the Genie task manager.
 */
public class ProcessUtil {

    private static final String TAG = "ProcessUtil";

    /** Kills the background processes of the package (the system refuses foreground ones). */
    public static void killProcessByPackagename(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                am.killBackgroundProcesses(packageName);
            }
        } catch (Exception e) {
            Log.e(TAG, "killProcessByPackagename " + packageName, e);
        }
    }
}
