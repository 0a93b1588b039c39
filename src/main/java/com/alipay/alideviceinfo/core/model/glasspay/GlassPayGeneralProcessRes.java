package com.alipay.alideviceinfo.core.model.glasspay;

/** Answer of a general server operation. */
public class GlassPayGeneralProcessRes {
    public boolean success;
    public String operationResult;
}
