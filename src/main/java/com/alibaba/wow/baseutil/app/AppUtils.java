/*
 * Static helpers that read this app's version, name and process, check installed packages and the
 * battery-optimization exemption, open system settings pages and end the process. The methods
 * without a Context take the application and the current activity from WowApp, so WowApp must be
 * set up before they are called. getProcessName tries several sources in turn and caches the first
 * non-empty name in a static field. start chooses between the current activity and the application
 * context to launch the settings intents.
 */
package com.alibaba.wow.baseutil.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;

import java.io.FileInputStream;
import java.util.List;

/**
 * Facts about this app's package and process, and the system pages that concern it.
 */
public class AppUtils {

    /**
     * Filled by the first getProcessName call and returned as is on every later call.
     */
    private static String processName;

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return 0;
        }
        // getLongVersionCode exists only from API 28; older releases have just the int
        // versionCode.
        return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Any lookup failure becomes null, which the callers turn into an empty version name
            // or version code 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = context.getPackageManager().getApplicationLabel(info);
            return label != null ? label.toString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Name of the current process, e.g. "com.alibaba.wow" or "com.alibaba.wow:channel".
     */
    public static String getProcessName() {
        if (processName != null) {
            return processName;
        }
        String name = null;
        // Application.getProcessName is available only from API 28.
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        if (name == null || name.isEmpty()) {
            // /proc/<pid>/cmdline is read next, for older releases or when the call above returned
            // nothing.
            name = readCmdline();
        }
        if (name == null || name.isEmpty()) {
            // Falls back to scanning the running processes for the entry whose pid matches this
            // process.
            ActivityManager am = (ActivityManager) WowApp.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am != null ? am.getRunningAppProcesses() : null;
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        // Last fallback is the package name, so the cached result is never null or empty.
        if (name == null || name.isEmpty()) {
            name = WowApp.getApplication().getPackageName();
        }
        processName = name;
        return name;
    }

    private static String readCmdline() {
        // cmdline holds NUL-separated arguments, the first being the process name; only the first
        // 256 bytes are read.
        try (FileInputStream in = new FileInputStream("/proc/" + Process.myPid() + "/cmdline")) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int len = 0;
            // Stops at the first NUL byte or at the end of the bytes read. A read that returns -1
            // leaves len at 0, and the method returns null.
            while (len < n && buf[len] != 0) {
                len++;
            }
            return len > 0 ? new String(buf, 0, len).trim() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when none of this app's activities is started (the app is not in front of the user).
     */
    public static boolean isAppBackground(Context context) {
        // Answered only from WowApp's foreground flag.
        return !WowApp.isForeground();
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, which maps
            // to false.
            WowApp.getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isIgnoringBatteryOptimizations() {
        Context context = WowApp.getApplication();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not exempt.
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Opens the system dialog asking the user to exempt this app from battery optimizations.
     */
    public static void requestIgnoreBatteryOptimizations() {
        Context context = WowApp.getApplication();
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName()));
        start(intent);
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void openSystemSettings() {
        Context context = WowApp.getApplication();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        start(intent);
    }

    private static void start(Intent intent) {
        Activity activity = WowApp.getCurrentActivity();
        try {
            // A live activity starts the intent in its own task. Otherwise the application context
            // is used, and it needs FLAG_ACTIVITY_NEW_TASK because a non-activity context cannot
            // start an activity without it.
            if (activity != null && !activity.isFinishing()) {
                activity.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                WowApp.getApplication().startActivity(intent);
            }
        } catch (Exception e) {
            // A missing settings page or any other launch failure is only printed and not
            // rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Closes the task of the given activity and ends the process.
     */
    public static void exitApp(Activity activity) {
        if (activity != null) {
            // finishAffinity finishes this activity and those below it in the task with the same
            // affinity, before the process is killed.
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
