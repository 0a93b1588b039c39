/*
 * A mutable bean that holds a device's status answer. It is filled through its setters and read
 * through its getters.
 */
package com.alibaba.ailabs.gma.mtop.model;

/**
 * Answer of mtop.alibaba.aicloud.device.getstatus: the device's online and power state and its
 * status text.
 */
public class DeviceStatusBean {
    private String onlineState;
    /**
     * Spelled powerstate in lower case, unlike onlineState, and the getter and setter use the same
     * spelling. If the bean is mapped by property name, the key it matches is powerstate.
     */
    private String powerstate;
    private DeviceStatus deviceStatus;

    public String getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(String onlineState) {
        this.onlineState = onlineState;
    }

    public String getPowerstate() {
        return powerstate;
    }

    public void setPowerstate(String powerstate) {
        this.powerstate = powerstate;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}
