/*
 * Helpers for the scheduler: closing cursors and streams quietly, working out the current process
 * name, main-process and main-thread checks, matching a task's process type, and sorting tasks by
 * priority. The process name comes first from /proc/<pid>/cmdline. Only if that yields nothing
 * does it fall back to ActivityManager, whose answer is cached in a static field for later calls.
 */
package com.alibaba.wow.launcher.protocol.alpha;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlphaUtils {

    /**
     * Sorts ascending by getPriority, so lower numbers come first; for example, priorities 5, 1, 3
     * become 1, 3, 5.
     */
    private static Comparator<Task> priorityComparator = new Comparator<Task>() {
        @Override
        public int compare(Task o1, Task o2) {
            return o1.getPriority() - o2.getPriority();
        }
    };
    private static String processName;

    /**
     * Returns false for null or when close throws; the exception is logged rather than propagated.
     */
    public static boolean closeCursor(Cursor cursor) {
        if (cursor == null) {
            return false;
        }
        try {
            cursor.close();
            return true;
        } catch (Exception e) {
            AlphaLog.logException(e);
            return false;
        }
    }

    public static boolean closeStream(Closeable closeable) {
        if (closeable == null) {
            return false;
        }
        try {
            closeable.close();
            return true;
        } catch (Exception e) {
            AlphaLog.logException(e);
            return false;
        }
    }

    public static String getProcessName(Context context) {
        String processName = readCmdline();
        if (TextUtils.isEmpty(processName) && context != null) {
            processName = getProcessNameFromActivityManager(context);
        }
        return processName;
    }

    private static String getProcessNameFromActivityManager(Context context) {
        if (context == null) {
            return null;
        } else if (processName != null) {
            return processName;
        } else {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService("activity");
            if (am == null) {
                return null;
            } else {
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes == null) {
                    return null;
                } else {
                    for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processes) {
                        // Matches this process's pid; if no entry matches, processName stays null
                        // and null is returned.
                        if (runningAppProcessInfo != null && runningAppProcessInfo.pid == pid) {
                            processName = runningAppProcessInfo.processName;
                            break;
                        }
                    }
                    return processName;
                }
            }
        }
    }

    private static String readCmdline() {
        String pid = "/proc/" + android.os.Process.myPid() + "/cmdline";
        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        String name = null;

        try {
            in = new FileInputStream(pid);
            int bytes = in.read(buffer);
            if (bytes > 0) {
                // Reads at most 1024 bytes in one read; trim drops trailing NUL padding and
                // whitespace, since String.trim removes characters at or below U+0020.
                name = new String(buffer, 0, bytes).trim();
            }
        } catch (Exception e) {
            AlphaLog.logException(e);
        } finally {
            closeStream(in);
        }

        return name;
    }

    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = getProcessName(context);
        // Compares case-insensitively with the package name; a null process name yields false.
        return packageName != null && packageName.equalsIgnoreCase(processName);
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static boolean matchesProcessType(Context context, int type) {
        // Type 3 matches any process, 1 only the main process and 2 only other processes; any
        // other value never matches. For example, type 2 in the main process returns false.
        if (type == 3) {
            return true;
        }
        if (isMainProcess(context) && type == 1) {
            return true;
        }
        return !isMainProcess(context) && type == 2;
    }

    public static boolean isProcess(Context context, String pName) {
        String currentName = getProcessName(context);
        return TextUtils.equals(pName, currentName);
    }

    /**
     * 按优先级升序排序
     * @param tasks
     */
    public static void sortByPriority(List<Task> tasks) {
        // Collections.sort is stable, so tasks of equal priority keep their insertion order.
        if (tasks.size() <= 1) {
            return;
        }
        Collections.sort(tasks, priorityComparator);
    }
}
