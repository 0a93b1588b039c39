package com.alipay.api.callback;

import com.alipay.android.glassapi.AlipayScanResult;

import java.util.Map;

/** Progress of a scan-and-pay: the scan, then the payment's result. */
public interface IScanPayCallbck {
    void onScanSuccess(AlipayScanResult result);

    void onScanFailed(int errorCode);

    void onScanProcess(int process, String tips);

    /** Implementations take either form; each default hands on to the other. */
    default void onPayResult(String resultCode, String memo, Map<String, Object> result) {
        onPayResult(resultCode, memo);
    }

    default void onPayResult(String resultCode, String memo) {
        onPayResult(resultCode, memo, null);
    }
}
