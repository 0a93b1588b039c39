package com.alipay.alideviceinfo.core.model.glasspay;

import java.util.Map;

/** Asks the server for the pay intention of spoken text. */
public class GlassPayIntentionRequest {
    public String deviceBrand;
    public String asrText;
    public String userId;
    public String tid;
    public String traceid;
    public String bizSession;
    public String bizTid;
    public Map<String, Object> extInfo;
}
