package com.alibaba.ailabs.iot.gmasdk.callback;

/**
 * 扫描的回调接口
 */
public interface OnScanListener extends GmaBluetoothManagerCallback {
}
