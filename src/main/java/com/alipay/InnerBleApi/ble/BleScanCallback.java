package com.alipay.InnerBleApi.ble;

import android.bluetooth.le.ScanResult;

import java.util.Map;

/**
 * Raw results of a BLE scan started by BleServiceController.
 */
public interface BleScanCallback {
    void onScanResult(int callbackType, ScanResult result);

    void onScanFailed(int errorCode);

    /** Adds values of the scan to a report. */
    void appendReportExt(Map<String, String> ext);
}
