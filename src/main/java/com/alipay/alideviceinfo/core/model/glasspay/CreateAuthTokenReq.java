package com.alipay.alideviceinfo.core.model.glasspay;

/** Request for a web-sync auth token. */
public class CreateAuthTokenReq {
    public String tid;

    public void setTid(String tid) {
        this.tid = tid;
    }
}
