package com.alipay.alideviceinfo.core.model.glasspay;

/** Reports this terminal and asks whether the other side is alive. */
public class GlassPayReportAndQueryTerminalStatusReq {
    public String bindToken;
    public int source;
}
