package com.alipay.android.glassapi;

import java.util.UUID;

/** A request sent over the device link: the module it is for and its payload. */
public class DeviceRequireData {
    public String action;
    public String data;
    public String traceId = UUID.randomUUID().toString();

    public DeviceRequireData() {
    }

    public DeviceRequireData(String action, String data) {
        this.action = action;
        this.data = data;
    }

    @Override
    public String toString() {
        return "DeviceRequireData{action=" + action + ", traceId=" + traceId + ", data=" + data + "}";
    }
}
