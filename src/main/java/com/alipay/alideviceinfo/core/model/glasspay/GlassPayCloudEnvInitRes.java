package com.alipay.alideviceinfo.core.model.glasspay;

import java.util.List;
import java.util.Map;

/** The cloud jobs opened for a pay session. */
public class GlassPayCloudEnvInitRes {
    public List<GlassPayInitJobInfo> jobInfoList;
    public Map<String, String> extInfo;
}
