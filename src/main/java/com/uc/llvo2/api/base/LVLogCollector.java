/*
 * Routes log lines from the native library, and from Java callers, to one process-wide
 * LVLogCallback. setCallback stores the callback and registers a fresh InternalCallback with
 * native code. That object's onLog, like reportLog, wraps the values in an LVLogEvent and hands it
 * to dispatchToCallback, which runs the stored callback on whatever thread reported the line.
 * Passing null to setCallback, or calling clearCallback, drops the Java callback and unregisters
 * the native one.
 */
package com.uc.llvo2.api.base;

import com.uc.llvo2.LibraryLoader;

/**
 * 日志收集器
 * 注意：当前为全局单例，暂不支持多路并发
 */
public class LVLogCollector {

    /**
     * Written under the class lock and read under it in dispatchToCallback; while it is null,
     * events are dropped.
     */
    private static LVLogCallback mCallback;

    /** 调试日志级别 */
    public static final int LEVEL_DEBUG = 1;
    /** 信息日志级别 */
    public static final int LEVEL_INFO = 2;
    /** 警告日志级别 */
    public static final int LEVEL_WARN = 3;
    /** 错误日志级别 */
    public static final int LEVEL_ERROR = 4;

    /**
     * 清除日志回调
     */
    public static synchronized void clearCallback() {
        mCallback = null;
        // Unlike setCallback, this makes no attempt to load the library first; if it is not
        // loaded, there is no native registration to clear.
        if (LibraryLoader.isValid()) {
            try {
                _nativeClearLogCallback();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 内部回调类：接收 native 传来的日志数据并转发给 Java 层
     */
    private static class InternalCallback {
        /**
         * 日志回调方法（由 native 层调用）
         * @param level 日志级别
         * @param tag 日志标签
         * @param message 日志消息
         */
        public void onLog(int level, String tag, String message) {
            dispatchToCallback(new LVLogEvent(level, tag, message));
        }
    }

    /**
     * 分发日志事件到回调
     * @param event 日志事件
     */
    private static void dispatchToCallback(LVLogEvent event) {
        LVLogCallback callback;

        // Only the read is locked, so a slow or blocking callback never holds the lock that
        // setCallback and clearCallback need.
        synchronized (LVLogCollector.class) {
            callback = mCallback;
        }

        if (callback != null) {
            try {
                callback.onLog(event);
            } catch (Throwable e) {
                // 防止回调异常影响后续日志处理
                e.printStackTrace();
            }
        }
    }

    /**
     * 将日志级别数字转换为可读字符串
     * @param level 日志级别数字
     * @return 日志级别的字符串描述
     */
    public static String getLevelName(int level) {
        switch (level) {
            case LEVEL_DEBUG:
                return "debug";
            case LEVEL_INFO:
                return "info";
            case LEVEL_WARN:
                return "warn";
            case LEVEL_ERROR:
                return "error";
            default:
                return "unknown";
        }
    }

    /**
     * 日志上报方法
     *
     * @param level 日志级别
     * @param tag 日志标签
     * @param message 日志消息
     */
    public static void reportLog(int level, String tag, String message) {
        // Feeds the same path as native logs, so it still works when the native library failed to
        // load, as long as a callback is set.
        dispatchToCallback(new LVLogEvent(level, tag, message));
    }

    /**
     * 设置日志回调
     * @param callback 日志回调实例
     */
    public static synchronized void setCallback(LVLogCallback callback) {
        mCallback = callback;

        boolean loaded = LibraryLoader.isValid();
        if (!loaded) {
            LibraryLoader.tryLoadResources();
        }

        if (LibraryLoader.isValid()) {
            try {
                if (callback != null) {
                    // A new InternalCallback is registered on every non-null call; it keeps no
                    // reference to the given callback, which is looked up again at each dispatch.
                    _nativeSetLogCallback(new InternalCallback());
                } else {
                    _nativeClearLogCallback();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private static native void _nativeClearLogCallback();

    /**
     * 设置native层日志回调
     * @param callbackObj 内部回调对象（InternalCallback实例）
     */
    private static native void _nativeSetLogCallback(Object callbackObj);

    // 静态初始化：加载 native 资源
    static {
        LibraryLoader.tryLoadResources();
    }
}
