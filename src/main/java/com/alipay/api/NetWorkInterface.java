package com.alipay.api;

/** The host's network channel that the pay SDK sends its server requests through. */
public interface NetWorkInterface {
    /** The answer, or null when nothing came back. */
    NetWorkResMessage sendMessage(NetWorkReqMessage request);
}
