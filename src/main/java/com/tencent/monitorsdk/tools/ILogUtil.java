/*
 * A process-wide logger that writes to logcat only when enabled. The flag is fixed by the first
 * getInstance call, and the arguments of later calls are ignored.
 */
package com.tencent.monitorsdk.tools;

import android.util.Log;

/** Log of the monitor SDK; silent unless made enabled. */
public class ILogUtil {
    private static final String PREFIX = "MonitorSDK.";
    private static volatile ILogUtil instance;
    private final boolean enabled;

    private ILogUtil(boolean enabled) {
        this.enabled = enabled;
    }

    public static ILogUtil getInstance(boolean enabled) {
        if (instance == null) {
            synchronized (ILogUtil.class) {
                // The second check inside the lock ensures that two concurrent first callers
                // create only one instance.
                if (instance == null) {
                    instance = new ILogUtil(enabled);
                }
            }
        }
        return instance;
    }

    public static String getTag(Class<?> clazz) {
        return PREFIX + clazz.getSimpleName();
    }

    public void d(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
