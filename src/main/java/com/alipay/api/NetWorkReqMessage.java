package com.alipay.api;

/** A request the pay SDK sends through the host's network channel: its JSON params. */
public class NetWorkReqMessage {
    public String params;
}
