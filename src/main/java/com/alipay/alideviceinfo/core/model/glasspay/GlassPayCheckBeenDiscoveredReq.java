package com.alipay.alideviceinfo.core.model.glasspay;

/** Asks whether a payee device was discovered by this device. */
public class GlassPayCheckBeenDiscoveredReq {
    public String tid;
    public String deviceUniqueId;
    public String saltValue;
}
