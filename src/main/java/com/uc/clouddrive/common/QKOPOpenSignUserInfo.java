package com.uc.clouddrive.common;

/**
 * Signed-in user of the open platform: the uid and access token handed to the native uploader.
 */
public class QKOPOpenSignUserInfo {
    private String uid;
    private String accessToken;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        // The token is never printed.
        return "QKOPOpenSignUserInfo{uid=" + uid + "}";
    }
}
