package com.alibaba.wow.commonservice.gma;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Name, MAC address and UUID of the current (or last bound) glasses, passed across processes.
 */
@Keep
public class GMADeviceInfo implements Serializable {
    private String name;
    private String macAddress;
    private String UUID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    @NonNull
    @Override
    public String toString() {
        return "GMADeviceInfo{name='" + name + "', macAddress='" + macAddress + "', UUID='" + UUID + "'}";
    }
}
