/*
 * Holds the credentials and parameters for one third-party platform, with no setters, and is built
 * only through the nested Builder. Each builder method stores one value and returns the builder
 * for chaining. build() copies all the values into a new instance through the private constructor.
 * getConfigType always reports THIRD_AUTH_CONFIG, which lets the object be handled as an IConfig
 * of that kind.
 */
package com.uc.account.sdk.third;

import com.uc.account.sdk.ConfigType;
import com.uc.account.sdk.IConfig;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public class AccountThirdConfig implements IConfig {
    private String mAppId;
    private String mAppKey;
    private String mAppSecret;
    private String mPid;
    private ThirdpartyPlatform mThirdpartyPlatform;
    private String xData;
    private String code;

    /**
     * Any value not set stays null in the built config. A builder can be reused, and each build()
     * call yields a separate config from the values it holds at that moment.
     */
    public static class Builder {
        private String appId;
        private String appKey;
        private String code;
        private String pid;
        private String secret;
        private ThirdpartyPlatform thirdpartyPlatform;
        private String xData;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public AccountThirdConfig build() {
            // The argument order here must match the constructor: platform, appId, secret, pid,
            // appKey, xData, code. This differs from the field order, and swapping two String
            // arguments would still compile.
            return new AccountThirdConfig(this.thirdpartyPlatform, this.appId, this.secret, this.pid, this.appKey, this.xData, this.code);
        }

        public Builder code(String code) {
            this.code = code;
            return this;
        }

        /**
         * The value given here is stored as mPid and comes back from getPid().
         */
        public Builder pid(String wemediaId) {
            this.pid = wemediaId;
            return this;
        }

        public Builder secret(String appSecret) {
            this.secret = appSecret;
            return this;
        }

        public Builder thirdpartyPlatform(ThirdpartyPlatform thirdpartyPlatform) {
            this.thirdpartyPlatform = thirdpartyPlatform;
            return this;
        }

        public Builder xData(String xData) {
            this.xData = xData;
            return this;
        }
    }

    /**
     * The wemediaId parameter becomes mPid, and appSecret becomes mAppSecret, the value the
     * builder kept as secret.
     */
    private AccountThirdConfig(ThirdpartyPlatform thirdpartyPlatform, String appId, String appSecret, String wemediaId, String appKey, String xData, String code) {
        this.mThirdpartyPlatform = thirdpartyPlatform;
        this.mAppId = appId;
        this.mAppSecret = appSecret;
        this.mPid = wemediaId;
        this.mAppKey = appKey;
        this.xData = xData;
        this.code = code;
    }

    public String getAppId() {
        return this.mAppId;
    }

    public String getAppKey() {
        return this.mAppKey;
    }

    public String getAppSecret() {
        return this.mAppSecret;
    }

    public String getCode() {
        return this.code;
    }

    public ConfigType getConfigType() {
        return ConfigType.THIRD_AUTH_CONFIG;
    }

    public String getPid() {
        return this.mPid;
    }

    public ThirdpartyPlatform getThirdpartyPlatform() {
        return this.mThirdpartyPlatform;
    }

    public String getXData() {
        return this.xData;
    }

    public String toString() {
        return "AccountThirdConfig{mThirdpartyPlatform=" + this.mThirdpartyPlatform + ", mAppId='" + this.mAppId + '\'' + ", mAppSecret='" + this.mAppSecret + '\'' + ", mPid='" + this.mPid + '\'' + ", mAppKey='" + this.mAppKey + '\'' + ", xData='" + this.xData + '\'' + ", code='" + this.code + '\'' + '}';
    }
}
