/*
 * Lists the supported login types. The static block ties each one to a lowercase string, which
 * fromString maps back to its constant.
 */
package com.uc.account.sdk.core.protocol;

import android.text.TextUtils;

/**
 * 登录类型
 */
public enum LoginType {

    SMS, // 验证码登陆
    THIRDPARTY, // 第三方登陆
    USERNAME_PASSWORD, // 用户名+密码登陆
    MOBILE_AUTH, // 一键登陆
    QUARK_ONEKEY,
    QWEN,
    ;

    /**
     * Set only in the static block.
     */
    private String mLoginType;

    static {
        SMS.mLoginType = "sms";
        THIRDPARTY.mLoginType = "thirdparty";
        USERNAME_PASSWORD.mLoginType = "username_password";
        MOBILE_AUTH.mLoginType = "mobile_auth";
        QUARK_ONEKEY.mLoginType = "quark_onekey";
        QWEN.mLoginType = "qwen";
    }

    public String getLoginType() {
        return mLoginType;
    }

    /**
     * Compares ignoring case, so "SMS" or "Sms" both give SMS. Null, empty or unmatched input
     * returns null, so callers must check.
     */
    public static LoginType fromString(String loginTypeStr) {
        if (!TextUtils.isEmpty(loginTypeStr)) {
            for (LoginType loginType : LoginType.values()) {
                if (loginTypeStr.equalsIgnoreCase(loginType.getLoginType())) {
                    return loginType;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "LoginType{" +
                "mLoginType='" + mLoginType + '\'' +
                '}';
    }
}
