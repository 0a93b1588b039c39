/*
 * Routes log messages at levels 1 (debug) through 4 (error) through one lazily created instance:
 * the static logX methods and the Logger.ILog overrides all end in that instance's ILogClient. The
 * client posts each message to the main thread, adds the tag prefix there and hands the message to
 * the delegate set at that moment. The same client is also returned by getLogClient for other
 * callers. While no delegate is set, messages are dropped.
 */
package com.bririlin.clouddrive.open;

import android.os.Handler;
import android.os.Looper;

import com.efs.qkop_platform_tracing.Logger;
import com.bririlin.clouddrive.open.jni.QKClouDriveOpenJNI;

/**
 * 轻量级日志工具类
 * 日志经由 ILogClient 在主线程转发给回调委托，支持调试信息、信息、警告和错误日志。
 * 使用单例模式确保全局唯一实例，并提供了设置回调委托的功能。
 */
public class QKOPLogger implements Logger.ILog{

    /**
     * Prepended to every tag at delivery, so a tag "Net" reaches the delegate as
     * "[QKOPLogger]Net".
     */
    private String logTagPrefix = "[QKOPLogger]";
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface IQKOPLogCallbackDelegate {
        void log(int level, String tag, String msg);
    }

    /**
     * Volatile so that the double-checked locking in getInstance shows other threads a fully
     * constructed instance.
     */
    private static volatile QKOPLogger instance;

    /**
     * Read on the main thread when a message is delivered, not when it is logged; clearing it to
     * null also drops messages already posted but not yet run.
     */
    private IQKOPLogCallbackDelegate callbackDelegate;

    private QKClouDriveOpenJNI.ILogClient logClient = new QKClouDriveOpenJNI.ILogClient() {
        private void deliver(int level, String tag, String msg) {
            if (callbackDelegate != null) {
                callbackDelegate.log(level, logTagPrefix + tag, msg);
            }
        }

        @Override
        public void log(final int level, final String tag, final String msg) {
            // Posting defers delivery to the main looper, so the delegate runs on the UI thread
            // whichever thread logged.
            mainHandler.post(() -> deliver(level, tag, msg));
        }
    };

    public QKClouDriveOpenJNI.ILogClient getLogClient() {
        return logClient;
    }

    private QKOPLogger() {
    }

    public static QKOPLogger getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (QKOPLogger.class) {
                if (instance == null) {
                    instance = new QKOPLogger();
                }
            }
        }
        return instance;
    }

    /**
     * 设置日志回调委托
     *
     * @param callbackDelegate 回调委托接口实例，用于接收日志回调信息
     */
    public void setCallbackDelegate(IQKOPLogCallbackDelegate callbackDelegate) {
        this.callbackDelegate = callbackDelegate;
    }


    /*----------------------------------------日志级别：1 调试，2 信息，3 警告，4 错误*/

    public static void logDebug(final String tag, final String msg) {
        QKClouDriveOpenJNI.ILogClient client = getInstance().logClient;
        if (client != null) {
            client.log(1, tag, msg);
        }
    }

    public static void logError(final String tag, final String msg) {
        QKClouDriveOpenJNI.ILogClient client = getInstance().logClient;
        if (client != null) {
            client.log(4, tag, msg);
        }
    }

    public static void logErrorWithThrowable(final String tag, final String msg, Throwable tr) {
        QKClouDriveOpenJNI.ILogClient client = getInstance().logClient;
        if (client != null) {
            // Appends the throwable's message after a colon, e.g. "load failed" with message
            // "timeout" becomes "load failed: timeout"; with a null throwable the message passes
            // through unchanged.
            final String tmpMsg = tr != null ? msg + ": " + tr.getMessage() : msg;
            client.log(4, tag, tmpMsg);
        }
    }

    public static void logInfo(final String tag, final String msg) {
        QKClouDriveOpenJNI.ILogClient client = getInstance().logClient;
        if (client != null) {
            client.log(2, tag, msg);
        }
    }

    public static void logWarn(final String tag, final String msg) {
        QKClouDriveOpenJNI.ILogClient client = getInstance().logClient;
        if (client != null) {
            client.log(3, tag, msg);
        }
    }

    public static void logWarnWithThrowable(final String tag, final String msg, Throwable tr) {
        QKClouDriveOpenJNI.ILogClient client = getInstance().logClient;
        if (client != null) {
            final String tmpMsg = tr != null ? msg + ": " + tr.getMessage() : msg;
            client.log(3, tag, tmpMsg);
        }
    }

    /*----------------------------------------Logger.ILog*/

    @Override
    public void d(String tag, String msg) {
        // Each ILog method maps onto the level used by the matching static method: d to 1, i to 2,
        // w to 3, e to 4.
        logDebug(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        logError(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        logWarn(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        logErrorWithThrowable(tag, msg, tr);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        logWarnWithThrowable(tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg) {
        logInfo(tag, msg);
    }
}
