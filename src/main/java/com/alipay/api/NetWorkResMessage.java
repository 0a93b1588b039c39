package com.alipay.api;

/** The host network channel's answer: status, message and JSON params. */
public class NetWorkResMessage {
    public String status;
    public String message;
    public String params;
}
