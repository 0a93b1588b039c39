package com.alibaba.ailabs.geniesdk.account;

import android.text.TextUtils;

/**
 * The client app's bind answer: tokens with their expiry, open id, uuid and extension JSON.
 */
public class AccountResponse {
    public String accessToken;
    public String refreshToken;
    public long accessExpiresTime;
    public long refreshExpiresTime;
    public String uuid;
    public String userOpenId;
    public String extension;

    /** Usable when it carries an access token. */
    public boolean isValid() {
        return !TextUtils.isEmpty(accessToken);
    }

    @Override
    public String toString() {
        return "AccountResponse{uuid=" + uuid + ", userOpenId=" + userOpenId + ", accessExpiresTime=" + accessExpiresTime
                + ", refreshExpiresTime=" + refreshExpiresTime + "}";
    }
}
