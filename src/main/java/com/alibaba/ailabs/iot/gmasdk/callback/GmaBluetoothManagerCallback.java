package com.alibaba.ailabs.iot.gmasdk.callback;

import com.alibaba.ailabs.iot.gmasdk.GmaBluetoothDevice;

/**
 * bluetoothmanager的回调接口
 *
 */
public interface GmaBluetoothManagerCallback {
    /**
     * 当发现设备
     *
     * @param btDevice 设备信息
     * @param rssi     信号强度
     */
    void onGmaBluetoothDeviceFound(GmaBluetoothDevice btDevice, long rssi);

    /**
     * 开始扫描
     */
    void onStartScan();

    /**
     * 停止扫描
     */
    void onStopScan();
}
