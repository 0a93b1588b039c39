/*
 * Finds the current process name and decides whether this is the main process or the player
 * process. Results are cached in static fields. The name and the main-process flag use
 * double-checked locking on volatile fields, so after the first call they are read without a lock.
 * The main-process test depends on customProcessSuffix as it stands at the first successful call,
 * and later changes have no effect.
 */
package com.tencent.config;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

public class ProcessUtil {
    private static final String TAG = "ProcessUtil";
    public static String customProcessSuffix = "";
    /**
     * Zero means "not computed yet". A name whose hashCode is 0 is therefore recomputed on each
     * call.
     */
    private static int processHash = 0;
    private static volatile String cachedProcessName;
    private static final Object processNameLock = new Object();
    private static volatile Boolean mainProcessCache;
    private static final Object mainProcessLock = new Object();

    public static int getProcessHash(final Context context) {
        if (processHash != 0) {
            return processHash;
        }
        final String processName = getCachedProcessName(context);
        if (!TextUtils.isEmpty(processName)) {
            processHash = processName.hashCode();
        }
        return processHash;
    }

    public static String getProcessName(final Context context) {
        return getCachedProcessName(context);
    }

    public static boolean isMainProcess(final Context context) {
        return checkMainProcess(context);
    }

    public static boolean isPlayerProcess(final Context context) {
        final String processName = getProcessName(context);
        return processName != null && processName.contains("QQPlayerProcess");
    }

    public static boolean checkMainProcess(final Context context) {
        if (mainProcessCache != null) {
            return mainProcessCache.booleanValue();
        }
        synchronized (mainProcessLock) {
            if (mainProcessCache != null) {
                return mainProcessCache.booleanValue();
            }
            final String processName = getCachedProcessName(context);
            if (processName == null) {
                // Returns without caching, so a later call tries again.
                return false;
            }
            if (TextUtils.isEmpty(customProcessSuffix)) {
                mainProcessCache = processName.equals(context.getApplicationInfo().processName);
            } else if (customProcessSuffix.startsWith(":")) {
                // Example: package "com.x" with suffix ":play" gives the main process name
                // "com.x:play".
                mainProcessCache = processName.equals(context.getApplicationInfo().packageName + customProcessSuffix);
            } else {
                // A suffix without a leading colon is taken as the full process name.
                mainProcessCache = processName.equals(customProcessSuffix);
            }
            return mainProcessCache.booleanValue();
        }
    }

    public static String getCachedProcessName(final Context context) {
        if (cachedProcessName != null) {
            return cachedProcessName;
        }
        synchronized (processNameLock) {
            if (cachedProcessName != null) {
                return cachedProcessName;
            }
            cachedProcessName = readProcessName(context);
            return cachedProcessName;
        }
    }

    private static String readProcessName(final Context context) {
        // Uses the platform's Application.getProcessName, which does not need the context
        // argument.
        return Application.getProcessName();
    }

    public static void startProcess(final Context context, final StartProcCallback callback) {
    }

    public interface StartProcCallback {
        void onProcessStarted(Boolean result);
    }
}
