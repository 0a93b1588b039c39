/*
 * Two config types, each mapped to a fixed lowercase name that is set in the static block and
 * returned by getConfigTypeName.
 */
package com.uc.account.sdk;

/**
 * 配置类型
 *
 */
public enum ConfigType {
    ACCOUNT_SDK_CONFIG,
    THIRD_AUTH_CONFIG;

    private String mConfigTypeName;

    static {
        ACCOUNT_SDK_CONFIG.mConfigTypeName = "account_sdk_config";
        THIRD_AUTH_CONFIG.mConfigTypeName = "third_auth_config";
    }

    /**
     * 获取配置类型名字
     * @return
     */
    public String getConfigTypeName() {
        return mConfigTypeName;
    }
}
