/*
 * Front door for SDK logging. init only sets a one-time flag and never uses its context. The
 * register and unregister calls pass listeners straight to LinkSdkLogger, whose set receives every
 * log call.
 */
package com.amap.linksdk.client.logger;

import android.content.Context;

/**
 * 日志管理器
 * 负责日志系统的初始化和统一管理
 */
public class LinkSdkLogManager {

    private static final String TAG = "LinkSdkLogManager";

    /** 是否已初始化 */
    private static boolean sInitialized = false;

    /**
     * 初始化日志系统（只需执行一次）
     *
     * @param context 应用上下文
     */
    public static void init(Context context) {
        if (sInitialized) {
            return;
        }
        sInitialized = true;
    }

    /**
     * 注册日志监听器
     *
     * @param listener 日志监听器
     */
    public static void registerLogListener(LogListener listener) {
        // LinkSdkLogger ignores null, and registering the same listener twice keeps one entry
        // because the store is a set.
        LinkSdkLogger.registerLogListener(listener);
    }

    /**
     * 注销日志监听器
     *
     * @param listener 日志监听器
     */
    public static void unregisterLogListener(LogListener listener) {
        LinkSdkLogger.unregisterLogListener(listener);
    }
}
