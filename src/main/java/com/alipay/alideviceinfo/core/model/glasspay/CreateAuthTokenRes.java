package com.alipay.alideviceinfo.core.model.glasspay;

/** Answer with a web-sync auth token. */
public class CreateAuthTokenRes {
    public boolean success;
    public String authToken;
    public String errorCode;
}
