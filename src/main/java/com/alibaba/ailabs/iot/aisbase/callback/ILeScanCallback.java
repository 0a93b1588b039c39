/*
 * Callback for a Bluetooth LE scan, with hooks for scan start, each device found with its subtype,
 * and scan stop.
 */
package com.alibaba.ailabs.iot.aisbase.callback;

import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

public interface ILeScanCallback {
    void onStartScan();
    void onDeviceFound(final BluetoothDeviceWrapper device, final BluetoothDeviceSubtype subtype);
    void onStopScan();
}
