/*
 * Loads the native library once and forwards init, query, status, network-response and destroy
 * calls to native methods through one shared instance. Every public method is synchronized on that
 * instance. Query, status and network-response calls reach native code only between init and
 * destroy; outside that window query returns -10003 and the others do nothing.
 */
package com.amap.llm.agent.core.aid;

public class AIDJniManager {

    /**
     * The holder class is initialized on the first getInstance call, so the library loads then,
     * and the JVM's class initialization makes that happen once.
     */
    private static class InstanceHolder {
        public static final AIDJniManager INSTANCE = new AIDJniManager();
    }

    public static AIDJniManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 标记当前jni是否加载过
    private static boolean isLoaded = false;
    // 标记当前jni是否初始化过
    private boolean isInited = false;

    /**
     * If System.loadLibrary throws, the error escapes this constructor and no instance is created.
     */
    private AIDJniManager() {
        if (!isLoaded) {
            System.loadLibrary("AMapSDK_AGENT_v1_0_0");
            isLoaded = true;
        }
    }

    public synchronized void init(AIDInitParams aidInitParams, IAIDJniObserver callback) {
        // 防止jni未加载
        if (!isLoaded) {
            return;
        }
        // Set before the native call, so the gated methods open as soon as init starts.
        isInited = true;
        nativeInit(aidInitParams, callback);
    }

    public synchronized String query(AIDQueryMessage params) {
        // 防止jni未加载并初始化
        if (!isLoaded || !isInited) {
            return "-10003";
        }
        return nativeQuery(params);
    }

    public synchronized void destroy() {
        // 防止jni未加载
        if (!isLoaded) {
            return;
        }
        // Cleared before the native teardown, so calls made afterwards are turned away.
        isInited = false;
        nativeDestroy();
    }

    public synchronized void notifyStatus(AIDSseEventStatus status) {
        // 防止jni未加载并初始化
        if (!isLoaded || !isInited) {
            return;
        }
        nativeNotifyStatus(status);
    }

    public synchronized void onNetworkResponse(long requestId, AIDNetworkResponse response) {
        // 防止jni未加载并初始化
        if (!isLoaded || !isInited) {
            return;
        }
        nativeOnNetworkResponse(requestId, response);
    }

    private native void nativeInit(AIDInitParams aidInitParams, IAIDJniObserver callback);

    private native String nativeQuery(AIDQueryMessage params);

    private native void nativeDestroy();

    private native void nativeNotifyStatus(AIDSseEventStatus status);

    private native void nativeOnNetworkResponse(long requestId, AIDNetworkResponse response);
}
