/*
 * Reports a scan: progress with a tip, success with its result, or failure with code, message and
 * string extras.
 */
package com.alipay.api.callback;

import com.alipay.android.glassapi.AlipayScanResult;

import java.util.Map;

/** Progress and outcome of a scan. */
public interface ScanCallBack {
    void onScanSuccess(AlipayScanResult result);

    void onScanFailed(int errorCode, String errorMsg, Map<String, String> extInfo);

    void onScanProcess(int process, String tips);
}
