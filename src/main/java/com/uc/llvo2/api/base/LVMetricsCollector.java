/*
 * Receives metric maps from the native library and delivers them, with a type of player, snapshot
 * or transcoder, to one process-wide LVMetricsCallback on the main thread. setMetricsCallback
 * stores the callback and hands native code an InternalCallback. Each native report is posted to
 * the main-looper Handler, and the stored callback is looked up only when that post runs.
 */
package com.uc.llvo2.api.base;

import android.os.Handler;
import android.os.Looper;

import com.uc.llvo2.LibraryLoader;

import java.util.HashMap;

/**
 * 指标收集器
 * 用于统一接收和分发各组件（播放器、截图、转码器）的业务指标
 * 注意：当前为全局单例，暂不支持多路并发
 */
public class LVMetricsCollector {

    /** 播放器指标类型 */
    public static final int TYPE_PLAYER = 1;
    /** 截图指标类型 */
    public static final int TYPE_SNAPSHOT = 2;
    /** 转码器指标类型 */
    public static final int TYPE_TRANSCODER = 3;

    private static LVMetricsCallback mCallback;
    /**
     * Created during class initialization against the main looper, so every delivery runs on the
     * main thread, whichever thread native code reports from.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 清除指标回调
     */
    public static synchronized void clearMetricsCallback() {
        mCallback = null;
        if (LibraryLoader.isValid()) {
            try {
                _nativeClearMetricsCallback();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 内部回调类：接收 native 传来的指标数据并分发到主线程
     */
    private static class InternalCallback {
        public void onMetrics(final int type, final HashMap<String, String> metrics) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Read when the runnable runs, not when it is posted: a callback cleared in
                    // between misses the event, and one set in between receives it.
                    if (mCallback != null) {
                        mCallback.onMetrics(type, metrics);
                    }
                }
            });
        }
    }

    /**
     * 获取指标类型的字符串标识
     * @param type 指标类型
     * @return 指标类型字符串
     */
    public static String getTypeName(int type) {
        switch (type) {
            case TYPE_PLAYER:
                return "player";
            case TYPE_SNAPSHOT:
                return "snapshot";
            case TYPE_TRANSCODER:
                return "transcoder";
            default:
                return "Unknown";
        }
    }

    /**
     * 设置指标回调
     * @param callback 指标回调实例
     */
    public static synchronized void setMetricsCallback(LVMetricsCallback callback) {
        mCallback = callback;

        // If the library is not loaded yet, one more load attempt is made; if that also fails,
        // only the Java field changes and nothing is registered with native code.
        boolean loaded = LibraryLoader.isValid();
        if (!loaded) {
            LibraryLoader.tryLoadResources();
        }

        if (LibraryLoader.isValid()) {
            try {
                if (callback != null) {
                    _nativeSetMetricsCallback(new InternalCallback());
                } else {
                    _nativeClearMetricsCallback();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private static native void _nativeClearMetricsCallback();

    // 静态初始化：加载 native 资源
    static {
        LibraryLoader.tryLoadResources();
    }

    /**
     * 设置native层指标回调
     * @param callbackObj 内部回调对象（InternalCallback实例）
     */
    private static native void _nativeSetMetricsCallback(Object callbackObj);
}
