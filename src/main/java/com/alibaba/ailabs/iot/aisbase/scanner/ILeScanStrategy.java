package com.alibaba.ailabs.iot.aisbase.scanner;

import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

import java.util.List;

import aisscanner.ScanFilter;
import aisscanner.ScanResult;

/**
 * How one kind of device is scanned: a = its subtype, b = the scan filters, c = the wrapper for a
 * scan result (null when the result is not such a device).
 */
public interface ILeScanStrategy {
    BluetoothDeviceSubtype a();

    List<ScanFilter> b();

    BluetoothDeviceWrapper c(ScanResult scanResult);
}
