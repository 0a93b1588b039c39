package com.alipay.alideviceinfo.core.model.glasspay;

/** One cloud job: its ids, type and connection. */
public class GlassPayInitJobInfo {
    public String jobId;
    public String sessionId;
    public String jobType;
    public String url;
    public String biztype;
    public String principalId;
    public String token;
}
