// Stand-in for the Douyin live broadcast SDK's sign-in token.
package com.bytedance.android.openlive.broadcast.api.model;

public class AccessToken {
    public final String openId;
    public final String accessToken;

    public AccessToken(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }
}
