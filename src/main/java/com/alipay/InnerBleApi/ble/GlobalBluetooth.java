/*
 * Looks up the BluetoothManager system service and returns its adapter. A null context, a missing
 * service or a device without Bluetooth each give null.
 */
package com.alipay.InnerBleApi.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * The device's Bluetooth adapter.
 */
public class GlobalBluetooth {
    /** The adapter, or null without Bluetooth. */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        if (context == null) {
            return null;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }
}
