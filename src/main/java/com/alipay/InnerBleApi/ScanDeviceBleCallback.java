/*
 * Callback interface for scan progress: per-frame light detection, device discovery, a data match,
 * scan completion, algorithm state and arrival of BLE data.
 */
package com.alipay.InnerBleApi;

import com.alipay.InnerBleApi.ble.BleData;

public  interface ScanDeviceBleCallback{
    /**
     *  每接收一次亮光
     */
    void onUpdateHasLight(boolean hasLight);
    /**
     *  扫描到了设备
     */
    void onDeviceFound();
    /**
     *  匹配成功
     */
    void onMatchData(BleData data);
    /**
     *  扫描结束
     */
    void onScanCompleted(BleData data);
    /**
     *  是否使用算法
     */
    void onCheckAlgorithmState(boolean enable);
    /**
     *  接收到蓝牙数据
     */
    void onReceiveBleData();
}
