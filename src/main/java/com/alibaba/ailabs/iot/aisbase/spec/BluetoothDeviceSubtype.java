package com.alibaba.ailabs.iot.aisbase.spec;

/**
 * Kind of a scanned Bluetooth device, as told by its scan strategy.
 */
public enum BluetoothDeviceSubtype {
    GMA
}
