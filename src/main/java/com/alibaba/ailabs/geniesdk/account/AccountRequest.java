package com.alibaba.ailabs.geniesdk.account;

/**
 * A bind request of the core: client, device, time, signature and user.
 */
public class AccountRequest {
    public String clientId;
    public String deviceId;
    public long timestamp;
    public String signature;
    public String userId;

    @Override
    public String toString() {
        return "AccountRequest{clientId=" + clientId + ", deviceId=" + deviceId + ", timestamp=" + timestamp + ", userId=" + userId + "}";
    }
}
