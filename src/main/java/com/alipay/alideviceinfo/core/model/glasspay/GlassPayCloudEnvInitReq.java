package com.alipay.alideviceinfo.core.model.glasspay;

import java.util.Map;

/** Opens the cloud environment (jobs) of a pay session. */
public class GlassPayCloudEnvInitReq {
    public String operate;
    public String deviceBrand;
    public String bizTid;
    public String traceid;
    public String bizSession;
    public String tid;
    public Map<String, String> extInfo;
}
