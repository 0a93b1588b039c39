/*
 * Public, mutable data holder for one scan outcome that is passed to onScanResult; scene defaults
 * to 0 and isCloudScanResult to false, and toString prints every field.
 */
package com.alipay.InnerScanApi;

/**
 * 扫描结果
 */
public class ScanResult {
    /**
     * 是否是蓝牙结果，false: 不是，true: 是
     */
    public boolean isBle;
    /**
     * 扫描结果详细信息
     */
    public String scanResultString;
    public String amount;
    public int scene = 0;
    public boolean isCloudScanResult = false;

    @Override
    public String toString() {
        return "ScanResult{" +
                "isBle=" + isBle +
                ",scene = " + scene +
                ",isCloudScanResult = " + isCloudScanResult +
                ", scanResultString='" + scanResultString + '\'' +
                ", amount='" + amount + '\'' +
                '}';
    }
}
