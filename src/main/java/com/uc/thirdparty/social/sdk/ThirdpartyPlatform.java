/*
 * Lists the supported login platforms and gives each one a name string; fromPlatformName maps such
 * a string back to its constant.
 */
package com.uc.thirdparty.social.sdk;

import android.text.TextUtils;

/**
 * 第三方授权登录平台
 */
public enum ThirdpartyPlatform {
    WECHAT,
    QQ,
    ALIPAY,
    TAOBAO,
    SMS,
    USERNAME_PASSWORD,
    QUARK_ONEKEY,
    MOBILE_AUTH,
    QWEN;

    static {
        // The names are set in a static block, which runs after every constant exists. For ALIPAY,
        // TAOBAO and QWEN the name differs from the constant's own name even when case is ignored.
        WECHAT.mThirdpartyName = "wechat";
        QQ.mThirdpartyName = "qq";
        ALIPAY.mThirdpartyName = "alipay_account_through";
        TAOBAO.mThirdpartyName = "taobao_account_through";
        SMS.mThirdpartyName = "sms";
        USERNAME_PASSWORD.mThirdpartyName = "username_password";
        MOBILE_AUTH.mThirdpartyName = "mobile_auth";
        QUARK_ONEKEY.mThirdpartyName = "quark_onekey";
        QWEN.mThirdpartyName = "tongyi_oauth";
    }

    private String mThirdpartyName;

    public String getThirdpartyName() {
        return mThirdpartyName;
    }

    /**
     * 根据平台名称查找ThirdpartyPlatform
     *
     * @param platformName platformName
     * @return ThirdpartyPlatform
     */
    public static ThirdpartyPlatform fromPlatformName(String platformName) {
        // Null or empty input returns null. Matching ignores case, so "WeChat" gives WECHAT, while
        // "alipay" gives null because ALIPAY's name is "alipay_account_through".
        if (!TextUtils.isEmpty(platformName)) {
            ThirdpartyPlatform[] platforms = values();
            for (ThirdpartyPlatform thirdpartyPlatform : platforms) {
                if (platformName.equalsIgnoreCase(thirdpartyPlatform.getThirdpartyName())) {
                    return thirdpartyPlatform;
                }
            }
        }
        return null;
    }
}
