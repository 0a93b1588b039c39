/*
 * Answers, through ActivityManager, whether this process is in the foreground and which activity
 * tops the app's first task. Each lookup returns false or null, rather than throwing, when the
 * manager or its data is missing.
 */
package com.tencent.monitorsdk.tools;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/** Foreground and top-activity lookups for the monitor. */
public final class PhoneUtil {
    private PhoneUtil() {
    }

    public static boolean isForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        // Finds this process among the running ones by pid; a process that is not listed counts as
        // not in the foreground.
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                // Only IMPORTANCE_FOREGROUND counts; visible or foreground-service importance
                // gives false.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** The component of this app's top task, or null. */
    public static ComponentName getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        // Index 0 of this app's task list is taken as the top task, and any throw from the lookup
        // ends in null.
        try {
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            if (tasks != null && !tasks.isEmpty()) {
                return tasks.get(0).getTaskInfo().topActivity;
            }
        } catch (Throwable ignored) {
            // no task info available
        }
        return null;
    }

    /** "package/class" of the top activity, or null. */
    public static String getTopActivityName(Context context) {
        ComponentName cn = getTopActivity(context);
        // flattenToString gives "package/class", e.g. "com.example/com.example.MainActivity".
        return cn == null ? null : cn.flattenToString();
    }
}
