package com.alibaba.ailabs.geniesdk.account;

/**
 * Answers account requests of the core (type and JSON payload in, JSON result out).
 */
public interface IAccountRequest {
    String onAccountRequest(int type, String payLoad);
}
