/*
 * Starts a QR scan. The caller's callback is stored in the shared static slot before routing to
 * the scan page, so it is already in place when that page opens.
 */
package com.alibaba.wow.translate.scan;

import android.app.Activity;

import com.alibaba.wow.router.ORouter;

/**
 * 二维码扫描工具类
 */
public class QRScanTools {

    /**
     * 扫码页面路由
     */
    private static final String SCAN_URL = "wowai://cameraScanQRcode";

    /**
     * 开启扫描
     *
     * @param activity 上下文
     * @param resultCallback 扫描结果回调
     */
    public static void startScan(Activity activity, QrScanResultCallback resultCallback) {
        QrScanResultCallbackContext.pendingCallback = resultCallback;
        ORouter.with(activity).navigate(SCAN_URL);
    }
}
