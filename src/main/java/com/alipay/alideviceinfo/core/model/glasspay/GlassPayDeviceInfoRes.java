/*
 * Server answer to GlassPayDeviceinfoRequest; its fields are public and set directly.
 */
package com.alipay.alideviceinfo.core.model.glasspay;

import java.util.Map;

/** Binding state of the device. */
public class GlassPayDeviceInfoRes {
    public boolean binded;
    public String operation;
    public boolean onlyBind;
    public Map<String, String> extInfo;
}
