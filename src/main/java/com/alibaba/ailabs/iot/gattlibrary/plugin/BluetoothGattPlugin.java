package com.alibaba.ailabs.iot.gattlibrary.plugin;

import android.bluetooth.BluetoothGatt;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;

/**
 * A plugin that exchanges commands over characteristics it looks up in a connected BluetoothGatt.
 */
public interface BluetoothGattPlugin extends IPlugin {

    /**
     * @param commandId command id
     * @return whether this command is supported
     */
    boolean supportsCommand(byte commandId);

    /**
     * check if required fields are contained in BluetoothGatt.
     * @param gatt BluetoothGatt
     * @return if BluetoothGatt is valid
     */
    boolean hasRequiredCharacteristics(@NonNull BluetoothGatt gatt);
}
