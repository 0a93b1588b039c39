/*
 * Mutable holder for one device's Bluetooth status, microphone status and system info.
 * BluetoothDeviceStatusUtis reads it and treats a null part as absent.
 */
package com.alibaba.ailabs.gma.status;

import com.alibaba.ailabs.gma.mtop.model.DeviceExtraInfo.BluetoothStatus;

public class BluetoothDeviceModel {
    /**
     * When this is null, no bluetooth status is built and the model-based offline report sends
     * nothing.
     */
    private BluetoothStatus bluetoothStatus;
    private MicphoneStatus micphoneStatus;
    private BluetoothSystem bluetoothSystem;

    public BluetoothStatus getBluetoothStatus() {
        return bluetoothStatus;
    }

    public MicphoneStatus getMicphoneStatus() {
        return micphoneStatus;
    }

    public BluetoothSystem getBluetoothSystem() {
        return bluetoothSystem;
    }

    public void setBluetoothStatus(BluetoothStatus bluetoothStatus) {
        this.bluetoothStatus = bluetoothStatus;
    }

    public void setMicphoneStatus(MicphoneStatus micphoneStatus) {
        this.micphoneStatus = micphoneStatus;
    }

    public void setBluetoothSystem(BluetoothSystem bluetoothSystem) {
        this.bluetoothSystem = bluetoothSystem;
    }
}
