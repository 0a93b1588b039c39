package com.renneto.api;

/** The device's answer to a DeviceReqData. */
public class DeviceResData {
    public int code;
    public String data;
}
