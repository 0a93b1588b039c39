/*
 * Mutable holder for a device's system info: power quantity, config version, version, device model
 * and device name, with no validation.
 */
package com.alibaba.ailabs.gma.status;

public class BluetoothSystem {
    /**
     * Defaults to 0. The power report is built only for values of 0 or more, so an unset value is
     * reported as 0.
     */
    private int quantity;
    private String cfgVersion;
    private String version;
    private String deviceModel;
    private String deviceName;

    public String getCfgVersion() {
        return cfgVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getVersion() {
        return version;
    }

    public void setCfgVersion(String cfgVersion) {
        this.cfgVersion = cfgVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
