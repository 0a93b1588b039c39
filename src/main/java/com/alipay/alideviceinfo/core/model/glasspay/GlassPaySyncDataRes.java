package com.alipay.alideviceinfo.core.model.glasspay;

import java.util.Map;

/** Data the server syncs back. */
public class GlassPaySyncDataRes {
    public Map<String, String> extInfo;
}
