/*
 * Static logging helpers that prefix each message with the thread name and the calling file,
 * method and line. Overloads that take a tag are gated only by the global enable switch. Tagless
 * overloads also need DEBUGGABLE to reach their level, from 5 for verbose down to 1 for error, and
 * they log under "AGUI-AVE". Only the w and e methods reach android.util.Log.
 */
package com.alibaba.ailabs.geniesdk.ave.common;

import android.util.Log;

public class LogUtils {

    /**
     * Level threshold from 1 to 5. At the default 5 every tagless call passes its check; set to 2,
     * only w and e pass.
     */
    public static int DEBUGGABLE = 5;
    public final static String TAG = "AGUI-AVE";
    public static final String GLOG_TAG = "AVE";

    /**
     * Global switch checked by every method. When it is false, nothing is built or logged.
     */
    private static boolean sLogEnable = true;

    /**
     * verbose; the message is built but not output
     */
    public static void v(String tag, String msg) {
        if (sLogEnable) {
            StringBuilder sb = new StringBuilder();
            sb.append(Thread.currentThread().getName()).append(':').append(getClassMsg()).append(msg);
        }
    }

    /**
     * verbose; the message is built but not output
     */
    public static void v(String msg) {
        if (DEBUGGABLE >= 5 && sLogEnable) {
            StringBuilder sb = new StringBuilder();
            sb.append(Thread.currentThread().getName()).append(':').append(getClassMsg()).append(msg);
        }
    }

    /**
     * debug; the message is built but not output
     */
    public static void d(String tag, String msg) {
        if (sLogEnable) {
            StringBuilder sb = new StringBuilder();
            sb.append(Thread.currentThread().getName()).append(':').append(getClassMsg()).append(msg);
        }
    }

    /**
     * debug; the message is built but not output
     */
    public static void d(String msg) {
        if (DEBUGGABLE >= 4 && sLogEnable) {
            StringBuilder sb = new StringBuilder();
            sb.append(Thread.currentThread().getName()).append(':').append(getClassMsg()).append(msg);
        }
    }

    /**
     * info; the message is built but not output
     */
    public static void i(String tag, String msg) {
        if (sLogEnable) {
            StringBuilder sb = new StringBuilder();
            sb.append(Thread.currentThread().getName()).append(':').append(getClassMsg()).append(msg);
        }
    }

    /**
     * info; the message is built but not output
     */
    public static void i(String msg) {
        if (DEBUGGABLE >= 3 && sLogEnable) {
            StringBuilder sb = new StringBuilder();
            sb.append(Thread.currentThread().getName()).append(':').append(getClassMsg()).append(msg);
        }
    }

    /**
     * warn
     */
    public static void w(String tag, String msg) {
        if (sLogEnable) {
            StringBuilder sb = new StringBuilder();
            sb.append(Thread.currentThread().getName()).append(':').append(getClassMsg()).append(msg);
            Log.w(tag, sb.toString());
        }
    }

    /**
     * warn
     */
    public static void w(String msg) {
        // Passes at levels 2 to 5. The tag overload above skips this level check.
        if (DEBUGGABLE >= 2 && sLogEnable) {
            StringBuilder sb = new StringBuilder();
            sb.append(Thread.currentThread().getName()).append(':').append(getClassMsg()).append(msg);
            Log.w(TAG, sb.toString());
        }
    }

    /**
     * error
     */
    public static void e(String tag, String msg) {
        if (sLogEnable) {
            StringBuilder sb = new StringBuilder();
            sb.append(Thread.currentThread().getName()).append(':').append(getClassMsg()).append(msg);
            Log.e(tag, sb.toString());
        }
    }

    /**
     * error
     */
    public static void e(String msg) {
        // Passes at every level that setLogLevel can set.
        if (DEBUGGABLE >= 1 && sLogEnable) {
            StringBuilder sb = new StringBuilder();
            sb.append(Thread.currentThread().getName()).append(':').append(getClassMsg()).append(msg);
            Log.e(TAG, sb.toString());
        }
    }

    /**
     * 是否打印log日志
     *
     * @param logEnable
     */
    public static void enable(boolean logEnable) {
        sLogEnable = logEnable;
    }

    /**
     * 获取方法名以及所在的代码行数
     *
     * @return [fileName methodName() :: line lineNumber] -->
     */
    private static String getClassMsg() {
        String fileName;
        String methodName;
        int lineNumber;

        // Frame 0 is this method and frame 1 is the LogUtils method that called it, so index 2 is
        // the application caller. Calling getClassMsg through one more helper would report the
        // wrong frame.
        StackTraceElement[] ste = new Throwable().fillInStackTrace().getStackTrace();
        int index = 2;
        fileName = ste[index].getFileName();
        methodName = ste[index].getMethodName();
        lineNumber = ste[index].getLineNumber();
        return "[" + fileName +
                " " + methodName + "() " +
                ":: line " + lineNumber +
                "] --> ";
    }

    public static boolean isEnable() {
        return sLogEnable;
    }

    public static void setLogLevel(int level) {
        // Levels outside 1 to 5 are ignored; for example, 0 or 6 leaves the current level
        // unchanged.
        if (level > 0 && level <= 5) {
            DEBUGGABLE = level;
        }
    }
}
