package com.alipay.alideviceinfo.core.model.glasspay;

/** Closes one cloud job of the glasses. */
public class GlassPayCloudEnvCloseReq {
    public String appId;
    public String bizTid;
    public String traceId;
    public String tid;
    public String jobId;
    public String sessionId;
}
