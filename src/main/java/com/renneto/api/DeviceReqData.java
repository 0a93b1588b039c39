package com.renneto.api;

/** A request that the identity check sends to the device over the link. */
public class DeviceReqData {
    public String type;
    public String data;
}
