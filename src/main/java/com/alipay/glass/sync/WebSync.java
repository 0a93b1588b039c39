/*
 * Loads the native sync library once, when the class is first used, and records in isSoLoaded
 * whether that worked. The nested classes are the options, data and callbacks the native methods
 * take: initialize starts the connection, destroy ends it, and biz handlers are registered per biz
 * type.
 */
package com.alipay.glass.sync;

import com.alipay.glass.log.Log;

import java.util.List;

/**
 * Java side of the native sync channel (libwebsyncs.so). When the library is not shipped,
 * isSoLoaded stays false and callers skip every call.
 */
public final class WebSync {
    private static final String TAG = "WebSync";

    public static final boolean isSoLoaded;

    static {
        boolean loaded = false;
        // Catching Throwable keeps an UnsatisfiedLinkError from failing class initialisation,
        // which would make every later use of WebSync throw.
        try {
            System.loadLibrary("websyncs");
            loaded = true;
        } catch (Throwable t) {
            Log.w(TAG, "websyncs not loaded: " + t);
        }
        // Assigned once after the try so the final field is set on both the success and failure
        // paths.
        isSoLoaded = loaded;
    }

    private WebSync() {
    }

    public static class ConnOptions {
        public String appName;
        public String userId;
        public String env;
        public int keepAliveInterval;

        @Override
        public String toString() {
            return "ConnOptions{appName=" + appName + ", userId=" + userId + ", env=" + env
                    + ", keepAliveInterval=" + keepAliveInterval + "}";
        }
    }

    public static class BizDataItem {
        public boolean isBinary;
        public byte[] payload;
        public long msgId;
        public String bizId;
    }

    public static class BizData {
        public String appName;
        public String bizName;
        public String userId;
        public List<BizDataItem> items;
    }

    /** Receives the native connection state code (1 connected, 2 reconnecting, 3 broken, 4 failed). */
    public interface StateCallback {
        void onStateChanged(int stateCode);
    }

    public interface TokenProvider {
        String getToken();
    }

    public interface BizHandler {
        void onBizData(String bizName, BizData bizData);
    }

    /**
     * Native methods have no Java body; called while isSoLoaded is false they throw
     * UnsatisfiedLinkError.
     */
    public static native boolean initialize(ConnOptions options, StateCallback stateCallback,
                                            TokenProvider tokenProvider);

    public static native void destroy();

    public static native void registerBizHandler(String bizType, BizHandler handler);

    public static native void unregisterBizHandler(String bizType);
}
