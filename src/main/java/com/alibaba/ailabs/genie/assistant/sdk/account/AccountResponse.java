package com.alibaba.ailabs.genie.assistant.sdk.account;

/**
 * The app's answer to an account bind request: tokens with their expiry, ids and extra data.
 */
public class AccountResponse {
    public String accessToken;
    public String refreshToken;
    public long accessTokenExpireTime;
    public long refreshTokenExpireTime;
    public String uuid;
    public String userId;
    public String extra;

    @Override
    public String toString() {
        return "AccountResponse{uuid=" + uuid + ", userId=" + userId + ", accessTokenExpireTime=" + accessTokenExpireTime
                + ", refreshTokenExpireTime=" + refreshTokenExpireTime + "}";
    }
}
