package com.alipay.alideviceinfo.core.model.glasspay;

/** Whether the other terminal is alive. */
public class GlassPayReportAndQueryTerminalStatusRes {
    public boolean alive;
}
