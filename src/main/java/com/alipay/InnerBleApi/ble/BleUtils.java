package com.alipay.InnerBleApi.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;

/**
 * Bluetooth helpers.
 */
public class BleUtils {
    /** The adapter's MAC address for logs; "" when it cannot be read. */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getBluetoothMacAddress(BluetoothAdapter adapter) {
        if (adapter == null) {
            return "";
        }
        try {
            String mac = adapter.getAddress();
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            return "";
        }
    }
}
