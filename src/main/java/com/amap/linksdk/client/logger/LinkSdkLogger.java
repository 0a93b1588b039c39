package com.amap.linksdk.client.logger;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 日志打印类
 * 支持注册多个日志监听器，外部统一管理
 */
public class LinkSdkLogger {

    /** 日志 TAG */
    private static final String LOGGER_TAG = "LinkSdkLogger";

    /** 使用线程安全的 CopyOnWriteArraySet 存储监听器 */
    private static final CopyOnWriteArraySet<LogListener> sLogListeners = new CopyOnWriteArraySet<>();

    private LinkSdkLogger() {
        // 私有构造函数，防止实例化
    }

    // ==================== 不带 throwable 的简化方法 ====================

    /**
     * 打印调试信息
     *
     * @param tag  标签
     * @param info 日志信息
     */
    public static void d(String tag, String info) {
        // The short forms pass a null throwable, so listeners must accept null there.
        d(tag, info, null);
    }

    /**
     * 打印错误信息
     *
     * @param tag  标签
     * @param info 日志信息
     */
    public static void e(String tag, String info) {
        e(tag, info, null);
    }

    /**
     * 打印普通信息
     *
     * @param tag  标签
     * @param info 日志信息
     */
    public static void i(String tag, String info) {
        i(tag, info, null);
    }

    /**
     * 打印警告信息
     *
     * @param tag  标签
     * @param info 日志信息
     */
    public static void w(String tag, String info) {
        w(tag, info, null);
    }

    // ==================== 带 throwable 的方法 ====================

    /**
     * 打印调试信息
     *
     * @param tag       标签
     * @param info      日志信息
     * @param throwable 异常信息
     */
    public static void d(String tag, String info, Throwable throwable) {
        log(LogListener.LogLevel.DEBUG, tag, info, throwable);
    }

    /**
     * 打印错误信息
     *
     * @param tag       标签
     * @param info      日志信息
     * @param throwable 异常信息
     */
    public static void e(String tag, String info, Throwable throwable) {
        log(LogListener.LogLevel.ERROR, tag, info, throwable);
    }

    /**
     * 打印普通信息
     *
     * @param tag       标签
     * @param info      日志信息
     * @param throwable 异常信息
     */
    public static void i(String tag, String info, Throwable throwable) {
        log(LogListener.LogLevel.INFO, tag, info, throwable);
    }

    /**
     * 打印警告信息
     *
     * @param tag       标签
     * @param info      日志信息
     * @param throwable 异常信息
     */
    public static void w(String tag, String info, Throwable throwable) {
        log(LogListener.LogLevel.WARN, tag, info, throwable);
    }

    /**
     * 注册日志监听器
     *
     * @param listener 日志监听器
     */
    public static void registerLogListener(LogListener listener) {
        // Null is ignored. The set holds one entry per equal listener, so registering the same one
        // twice still gives a single callback per log call.
        if (listener != null) {
            sLogListeners.add(listener);
            listener.toString();
        }
    }

    /**
     * 注销日志监听器
     *
     * @param listener 日志监听器
     */
    public static void unregisterLogListener(LogListener listener) {
        if (listener != null) {
            // Removal matches by equals, so pass the same listener that was registered.
            sLogListeners.remove(listener);
            listener.toString();
        }
    }

    /**
     * 清除所有日志监听器
     */
    public static void clearLogListeners() {
        // Drops every listener, including ones registered through LinkSdkLogManager.
        sLogListeners.clear();
    }

    /**
     * 核心打印方法
     *
     * @param level     日志级别
     * @param tag       标签
     * @param info      日志信息
     * @param throwable 异常信息
     */
    private static void log(LogListener.LogLevel level, String tag, String info, Throwable throwable) {
        // Iteration walks a snapshot of the set, so a listener may register or unregister from
        // inside onLog without a ConcurrentModificationException. The change applies from the next
        // log call.
        CopyOnWriteArraySet<LogListener> listeners = sLogListeners;
        // With no listeners nothing is written anywhere, not even to Logcat.
        if (!listeners.isEmpty()) {
            for (LogListener listener : listeners) {
                try {
                    // A listener that throws is reported straight to Logcat and skipped, and the
                    // rest still get the entry. The report does not go back through log(), so a
                    // listener that always fails cannot loop. Only Exception is caught.
                    listener.onLog(level, tag, info, throwable);
                } catch (Exception e) {
                    Log.e(LOGGER_TAG, "调用日志监听器异常: " + e.getMessage(), e);
                }
            }
        }
    }
}
