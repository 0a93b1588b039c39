/*
 * Forwards one scan outcome, through a lazily created singleton, to whichever callback is waiting
 * in the static slot. Each forward clears the slot before calling, so a stored callback gets at
 * most one result or error.
 */
package com.alibaba.wow.translate.scan;

/**
 * 二维码扫码结果回调处理
 */
public class QrScanResultCallbackContext implements QrScanResultCallback {

    public static QrScanResultCallback pendingCallback;
    private static volatile QrScanResultCallbackContext instance;

    private QrScanResultCallbackContext() {
    }

    public static QrScanResultCallbackContext getInstance() {
        // Double-checked locking; the volatile field keeps another thread from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (QrScanResultCallbackContext.class) {
                if (instance == null) {
                    instance = new QrScanResultCallbackContext();
                }
            }
        }
        return instance;
    }

    @Override
    public void onError(String error) {
        // The slot is copied to a local and cleared before the call, so a new scan started from
        // inside the callback keeps the callback it stores.
        QrScanResultCallback callback = pendingCallback;
        if (callback != null) {
            pendingCallback = null;
            callback.onError(error);
        }
    }

    @Override
    public void onResult(String result) {
        QrScanResultCallback callback = pendingCallback;
        if (callback != null) {
            pendingCallback = null;
            callback.onResult(result);
        }
    }
}
