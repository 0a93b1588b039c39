package com.alipay.alideviceinfo.core.model.glasspay;

/** A general server operation (operationType) with its JSON content. */
public class GlassPayGeneralProcessReq {
    public String operationType;
    public String bizContent;
    public String appVersion;
    public String appVersionCode;
}
