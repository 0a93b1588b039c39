package com.alipay.alideviceinfo.core.model.glasspay;

import java.util.Map;

/** Asks for the binding state of the device. */
public class GlassPayDeviceinfoRequest {
    public String bindToken;
    public String tid;
    public String featureId;
    public String sourceFrom;
    public Map<String, String> extInfo;
}
