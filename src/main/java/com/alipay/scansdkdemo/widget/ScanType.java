package com.alipay.scansdkdemo.widget;

/** What the demo scans for, mapped to the scan service's engine type names. */
public enum ScanType {
    SCAN_MA("MA");

    private final String bqcScanType;

    ScanType(String bqcScanType) {
        this.bqcScanType = bqcScanType;
    }

    public String toBqcScanType() {
        return bqcScanType;
    }
}
