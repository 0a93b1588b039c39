/*
 * Carries one platform's app id and app secret. Instances are made only through the nested
 * Builder, whose setters chain. build passes the three values to a private constructor. The
 * resulting object has getters and no setters, so a built config does not change.
 */
package com.uc.thirdparty.social.sdk;

/**
 * 第三方授权登录SDK设置信息
 */
public class ThirdpartySDKConfig {

    private ThirdpartyPlatform mThirdpartyPlatform;
    private String mAppId;
    private String mAppSecret;

    private ThirdpartySDKConfig(ThirdpartyPlatform thirdpartyPlatform, String appId, String appSecret) {
        this.mThirdpartyPlatform = thirdpartyPlatform;
        this.mAppId = appId;
        this.mAppSecret = appSecret;
    }

    public ThirdpartyPlatform getThirdpartyPlatform() {
        return mThirdpartyPlatform;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppSecret() {
        return mAppSecret;
    }

    @Override
    public String toString() {
        return "ThirdPartySDKConfig{" +
                "mThirdpartyPlatform=" + mThirdpartyPlatform +
                ", mAppId='" + mAppId + '\'' +
                ", mAppSecret='" + mAppSecret + '\'' +
                '}';
    }

    public static class Builder {

        private ThirdpartyPlatform thirdpartyPlatform;
        private String appId;
        private String secret;

        public Builder thirdpartyPlatform(ThirdpartyPlatform thirdpartyPlatform) {
            this.thirdpartyPlatform = thirdpartyPlatform;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder secret(String appSecret) {
            this.secret = appSecret;
            return this;
        }

        /**
         * No field is checked, so any value left unset is null; a config built without a platform
         * is stored by ThirdPartySocialSDK under a null key.
         */
        public ThirdpartySDKConfig build() {
            return new ThirdpartySDKConfig(thirdpartyPlatform, appId, secret);
        }
    }
}
