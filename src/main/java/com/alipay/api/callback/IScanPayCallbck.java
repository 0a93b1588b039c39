package com.alipay.api.callback;

import com.alipay.android.glassapi.AlipayScanResult;

import java.util.Map;

/** Progress of a scan-and-pay: the scan, then the payment's result. */
public interface IScanPayCallbck {
    void onScanSuccess(AlipayScanResult result);

    void onScanFailed(int errorCode);

    void onScanProcess(int process, String tips);

    /** Callers hand each result to both forms; an implementation takes one, the other does nothing. */
    default void onPayResult(String resultCode, String memo, Map<String, Object> result) {
    }

    default void onPayResult(String resultCode, String memo) {
    }
}
