package com.alibaba.ailabs.iot.gmasdk.callback;

import com.alibaba.ailabs.iot.gmasdk.AISBluetoothDevice;

/**
 * 管理gattserver manager的回调
 */
public interface AISBluetoothGattManagerCallback {
    /**
     * 扫描后增加的设备,包括处理过的bonded设备
     *
     * @param btDevice     蓝牙设备信息
     */
    public void onDeviceChanged(AISBluetoothDevice btDevice);

    /**
     * 扫描开始
     */
    public void onStartScan();

    /**
     * 扫描结束
     */
    public void onStopScan();

    /**
     * manager状态变化
     * @param newStatus 新的状态
     */
    void onStateChanged(int newStatus);
}
