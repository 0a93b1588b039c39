/*
 * Static logger that stamps each message with time, level name and the caller's file, line and
 * method. WARNING and ERROR messages go to Logcat, and every message that clears the level filter
 * goes to one registered listener. State is process-wide: init sets the processor id and a
 * listener, setEnabled and setLogLevel gate output, and d, i, w and e all funnel into one private
 * method.
 */
package com.sytara.algoprocessor.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.sytara.algoprocessor.core.processor.BaseProcessor;
import com.sytara.algoprocessor.core.processor.server.BaseProcessorServer;

import java.text.SimpleDateFormat;

/**
 * 封装日志：输出到 Logcat（带格式化时间/级别/文件/行号/方法），
 *           并回调给已注册的监听器；若监听器为空则不进行回调。可通过 setEnabled / setLogLevel 控制。
 */
public final class LogUtil {

    /**
     * Lower numbers are more severe, and a message passes when its level is at most sLogLevel.
     */
    public static final int LEVEL_ERROR = 0;
    public static final int LEVEL_WARNING = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_DEBUG = 3;

    private static volatile boolean sEnabled = true;
    /**
     * Starts at 0 as an int default, so until setLogLevel is called only ERROR messages pass.
     */
    private static volatile int sLogLevel;
    private static String mProcessorId;
    private static volatile BaseProcessor.ProcessorListener mListener;
    private static volatile BaseProcessorServer.ProcessorListenerServer sListener;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Each overload sets only its own listener field and leaves the other as it was. When both are
     * set, log calls only the server listener, which also receives the processor id.
     */
    public static void init(String processorId, @Nullable BaseProcessorServer.ProcessorListenerServer listener) {
        mProcessorId = processorId;
        sListener = listener;
    }

    public static void init(String processorId, @Nullable BaseProcessor.ProcessorListener listener) {
        mProcessorId = processorId;
        mListener = listener;
    }

    private LogUtil() { }

    public static void d(String tag, String message) {
        log(tag, LEVEL_DEBUG, message);
    }

    public static void e(String tag, String message) {
        log(tag, LEVEL_ERROR, message);
    }

    public static void i(String tag, String message) {
        log(tag, LEVEL_INFO, message);
    }

    public static void w(String tag, String message) {
        log(tag, LEVEL_WARNING, message);
    }

    private static String levelToString(int level) {
        switch (level) {
            case LEVEL_DEBUG:   return "DEBUG";
            case LEVEL_INFO:    return "INFO";
            case LEVEL_WARNING: return "WARNING";
            case LEVEL_ERROR:   return "ERROR";
            default:            return "UNKNOWN";
        }
    }

    /**
     * 核心实现。堆栈的第 4 帧为调用方，用于输出调用位置。
     */
    private static void log(final String tag, final int level, final String message) {
        if (!sEnabled) return;
        if (level > sLogLevel) return;

        final String safeMsg = (message != null) ? message : "";
        StackTraceElement caller = null;

        // With five frames or fewer no caller is taken, and the message reports UnknownFile,
        // UnknownMethod and line -1.
        StackTraceElement[] elems = Thread.currentThread().getStackTrace();
        if (elems.length > 4) {
            caller = elems[4];
        }

        final String fileName   = (caller != null) ? caller.getFileName()      : "UnknownFile";
        final String methodName = (caller != null) ? caller.getMethodName()    : "UnknownMethod";
        final int lineNumber    = (caller != null) ? caller.getLineNumber()    : -1;

        // A new SimpleDateFormat is built per call, so no formatter instance is shared between
        // threads.
        final String ts = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
        final String levelStr = levelToString(level);
        final String fullMsg = String.format("[%s][%s][%s:%d][%s] %s", ts, levelStr, fileName, lineNumber, methodName, safeMsg);

        printToLogcat(tag, level, fullMsg);

        if (sListener != null) {
            // Listener exceptions are caught and sent to Logcat, so a failing callback never
            // propagates into the code that logged.
            try {
                sListener.onLog(mProcessorId, level, fullMsg);
            } catch (Throwable t) {
                Log.e("LogUtil", "onLog callback failed: " + t.getMessage(), t);
            }
        } else if (mListener != null) {
            try {
                mListener.onLog(level, fullMsg);
            } catch (Throwable t) {
                Log.e("LogUtil", "onLog callback failed: " + t.getMessage(), t);
            }
        }
    }

    private static void printToLogcat(String tag, int level, String fullMsg) {
        switch (level) {
            case LEVEL_DEBUG:
            case LEVEL_INFO:
                // DEBUG 与 INFO 不输出到 Logcat
                break;
            case LEVEL_WARNING:
                Log.w(tag, fullMsg);
                break;
            case LEVEL_ERROR:
            // ERROR and any unrecognised level both go to Log.e.
            default:
                Log.e(tag, fullMsg);
                break;
        }
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void setLogLevel(int level) {
        // Out-of-range values are clamped, so 7 becomes DEBUG and -2 becomes ERROR.
        if (level < LEVEL_ERROR) level = LEVEL_ERROR;
        if (level > LEVEL_DEBUG) level = LEVEL_DEBUG;
        sLogLevel = level;
    }
}
