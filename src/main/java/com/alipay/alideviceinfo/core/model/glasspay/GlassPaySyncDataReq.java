package com.alipay.alideviceinfo.core.model.glasspay;

import java.util.Map;

/** Data the device syncs to the server. */
public class GlassPaySyncDataReq {
    public String tid;
    public String uid;
    public Map<String, String> extInfo;
}
