/*
 * Sets up the web view environment once per process by running four steps in a fixed order:
 * request interceptor registration, ThemisContainer.initTmsSdk, WindVaneWrapper.init, then
 * initUcCore. init is synchronized and guarded by the volatile initialized flag, and isInitialized
 * reads that flag without taking the lock.
 */
package com.alibaba.wow.webview;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.webview.extension.WowWebViewExtension;
import com.alibaba.wow.webview.themis.ThemisContainer;
import com.alibaba.wow.webview.util.WebLog;
import com.alibaba.wow.webview.wv.WindVaneWrapper;
import com.uc.webview.export.multiprocess.PreStartup;

import java.lang.reflect.Method;

/**
 * 负责 WebView 环境初始化
 * 包括：UC Core 初始化、TMS SDK 初始化、请求拦截器注册、WindVane 初始化等
 */
public class WebviewInitializer {

    private static final String TAG = "WebviewInitializer";

    private static volatile boolean initialized = false;

    /**
     * 初始化 WebView 环境
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        // The flag is set before any step runs, so a call made after a step has thrown still
        // returns early.
        initialized = true;
        WowWebViewExtension.init();
        ThemisContainer.initTmsSdk();
        WindVaneWrapper.init();
        initUcCore();
    }

    /**
     * 预启动 UC Core 环境，并通过反射调用 {@code WVUCWebView.staticInitializeOnce()}
     */
    private static void initUcCore() {
        PreStartup.startup(WowApp.getApplication());
        try {
            WebLog.logDebug(TAG, "trying to init uc core ");
            // The class is looked up by name and its static method is invoked with a null
            // receiver. A missing class, a missing method or an exception inside the method all
            // land in the catch and are only logged.
            Class<?> wvUcCoreClz = Class.forName("android.taobao.windvane.extra.uc.WVUCWebView");
            Method initMethod = wvUcCoreClz.getDeclaredMethod("staticInitializeOnce");
            initMethod.invoke(null);
            WebLog.logDebug(TAG, "init windvane called");
        } catch (Throwable th) {
            WebLog.logError(TAG, "failed to load WVUCWebView: " + th.getMessage());
        }
    }

    @Deprecated
    public static boolean isInitialized() {
        return initialized;
    }
}
