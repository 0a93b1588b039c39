package com.alipay.alideviceinfo.core.model.glasspay;

import java.util.Map;

/** The pay intention (JSON) of spoken text. */
public class GlassPayIntentionResponse {
    public String intention;
    public Map<String, String> extInfo;
}
