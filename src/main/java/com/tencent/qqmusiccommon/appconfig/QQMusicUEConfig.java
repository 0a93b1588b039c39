/*
 * Formats call stacks as strings for logging. Each method catches any exception, reports it
 * through MethodCallLogger under a fixed class path and method label, and returns the placeholder
 * "<callStackException>" instead of throwing.
 */
package com.tencent.qqmusiccommon.appconfig;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

public final class QQMusicUEConfig {
    private static final String TAG = "QQMusicUEConfig";

    /**
     * Index 0 is the most recent frame, so low positions name the stack-capturing calls rather
     * than the caller. A position that is negative or past the end is clamped to the last frame:
     * with 8 frames, position 20 reads index 7.
     */
    public static String getSimpleStack(int position) {
        try {
            StackTraceElement[] methodArray = Thread.currentThread().getStackTrace();
            int maxPos = methodArray.length;
            if (position >= maxPos || position <= -1) {
                position = maxPos - 1;
            }
            return methodArray[position].toString();
        } catch (Exception e) {
            MethodCallLogger.logException(e,
                    "com/tencent/qqmusiccommon/appconfig/QQMusicUEConfig", "callSimpleStack");
            return "<callStackException>";
        }
    }

    public static String getFullStack() {
        try {
            // The leading newline puts the first frame on its own line when the result is appended
            // to a log message.
            StringBuilder sb = new StringBuilder("\n");//主要用于打印方法调用的堆栈
            StackTraceElement[] methodArray = Thread.currentThread().getStackTrace();
            for (StackTraceElement element : methodArray) {
                sb.append(element.toString()).append("\n");
            }
            return sb.toString();
        } catch (Exception e) {
            MethodCallLogger.logException(e,
                    "com/tencent/qqmusiccommon/appconfig/QQMusicUEConfig", "callStack");
            return "<callStackException>";
        }
    }

    /**
     * Thread.getStackTrace returns an empty array for a thread that is not alive, and then the
     * result is "". A null thread throws inside the try and yields the placeholder.
     */
    public static String getThreadStack(Thread thread) {
        try {
            StringBuilder sb = new StringBuilder(1000);
            StackTraceElement[] arr = thread.getStackTrace();
            for (StackTraceElement stackTraceElement : arr) {
                sb.append(stackTraceElement.toString()).append("\n");
            }
            return sb.toString();
        } catch (Exception e) {
            MethodCallLogger.logException(e,
                    "com/tencent/qqmusiccommon/appconfig/QQMusicUEConfig", "getStackTrace");
            return "<callStackException>";
        }
    }
}
