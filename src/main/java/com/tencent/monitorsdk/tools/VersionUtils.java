package com.tencent.monitorsdk.tools;

import android.os.Build;

/** Platform version checks. */
public final class VersionUtils {
    private VersionUtils() {
    }

    /** Application.ActivityLifecycleCallbacks exist from API 14. */
    public static boolean hasLifecycleCallbacks() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
