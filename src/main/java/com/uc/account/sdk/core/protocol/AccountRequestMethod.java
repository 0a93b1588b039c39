/*
 * Maps each kind of account request to the remote method name and protocol version sent for it.
 * Each of the 26 constants gets both strings in the static block below, which runs after all
 * constants exist. Callers read the values through getMethodName and getMethodVersion once the
 * class is initialized. Names fall under two prefixes, cas. and account. The literals repeat those
 * in AccountRequestMethodConst rather than referring to them, so a renamed remote method must be
 * changed in both files.
 */
package com.uc.account.sdk.core.protocol;

public enum AccountRequestMethod {
    SEND_SMS_CODE_FOR_LOGIN, // 请求登录验证码
    LOGIN_WITH_SMS_CODE, // 验证码登陆
    SEND_SMS_CODE_FOR_MOBILE_AUTH_AND_LOGIN, // 请求一键登录验证码
    LOGIN_WITH_SMS_CODE_AND_TOKEN, // 一键登录
    LOGIN_WITH_THIRD_PARTY_TOKEN, // 第三方token登录
    GET_USER_BASIC_INFO_BY_SERVICE_TICKET, // 获取最简用户信息 getUserBasicInfoByServiceTicket
    UPDATE_PROFILE_BY_SERVICE_TICKET, // 修改用户信息 updateProfileByServiceTicket
    LOGOUT, // 退出登录 logout
    LOGIN_WITH_USERNAME_AND_PASSWORD, // 用户名密码登录 login
    GET_PROFILE_BY_SERVICE_TICKET, // 获取用户详情 getProfileByServiceTicket
    GET_MOBILE_AUTH_CONFIG, // 请求设备一键登录授权 getMobileAuthConfig
    GET_USER_TOKEN, // 登录获得 token exchangeTaobaoUccLoginTicket
    LOGIN_WITH_MOBILE_AUTH, // 一键登录 loginWithMobileAuth
    AUTH_DEVICE_BY_SERVICE_TICKET, // 登录状态验证 authDeviceByServiceTicket
    SEND_SMS_CODE_FOR_AUTH_BY_SERVICE_TICKET, // 请求设备挑战验证码 sendSmsCodeForAuthByServiceTicket
    AUTHENTICATE_WITH_SMS_CODE, // 验证码验证设备 authenticateWithSmsCode
    SEND_SMS_CODE_FOR_UPDATE_MOBILE_PHONE, // 请求解绑手机号验证码 sendSmsCodeForUpdateMobilePhone
    UPDATE_MOBILE_PHONE_BY_SMS_CODE, // 验证码解绑手机号 updateMobilePhoneBySmsCode
    UNBIND_THIRD_PARTY_ACCOUNT_BY_SERVICE_TICKET, // 第三方账号解绑
    BIND_THIRD_PARTY_ACCOUNT_BY_SERVICE_TICKET, // 第三方账号绑定
    ACQUIRE_APP_TOKEN, // 获取AppToken acquireAppToken
    GET_PROFILE_BY_APP_TOKEN, // 根据appToken获取用户信息
    LOGIN_WITH_SERVICE_TICKET, // loginWithServiceTicket
    SEND_SMS_CODE_FOR_BIND_MOBILE_PHONE, // account.sendSmsCodeForBindMobilePhone
    BIND_MOBILE_PHONE_BY_SMS_CODE, // account.bindMobilePhoneBySmsCode
    DESTROY_WITHOUT_CAPTCHA, // 用户主动注销 account.destroyWithoutCaptcha
    /**
     * The lone semicolon ends the constant list so the fields, getters and static block can
     * follow.
     */
    ;

    /**
     * Remote method name, null until the static block sets it; private and non-final, so only this
     * enum writes it.
     */
    private String mMethodName;
    /**
     * Version string sent with the method, one of 1.1, 1.2 or 1.3 as assigned below.
     */
    private String mMethodVersion;

    /**
     * Returns the name set in the static block, e.g. cas.login for
     * LOGIN_WITH_USERNAME_AND_PASSWORD.
     */
    public String getMethodName() {
        return mMethodName;
    }

    /**
     * Returns this constant's version, e.g. 1.3 for LOGIN_WITH_SMS_CODE and 1.1 for
     * UPDATE_MOBILE_PHONE_BY_SMS_CODE.
     */
    public String getMethodVersion() {
        return mMethodVersion;
    }

    static {
        // Assigning here instead of through a constructor keeps each name and version pair side by
        // side. Assignment order does not matter, since every constant is already built when this
        // block runs. Six login calls use 1.3, one uses 1.1, and the other 19 use 1.2.
        SEND_SMS_CODE_FOR_LOGIN.mMethodName = "cas.sendSmsCodeForLogin";
        SEND_SMS_CODE_FOR_LOGIN.mMethodVersion = "1.3";
        LOGIN_WITH_SMS_CODE.mMethodName = "cas.loginWithSmsCode";
        LOGIN_WITH_SMS_CODE.mMethodVersion = "1.3";
        SEND_SMS_CODE_FOR_MOBILE_AUTH_AND_LOGIN.mMethodName = "cas.sendSmsCodeForMobileAuthAndLogin";
        SEND_SMS_CODE_FOR_MOBILE_AUTH_AND_LOGIN.mMethodVersion = "1.3";
        LOGIN_WITH_SMS_CODE_AND_TOKEN.mMethodName = "cas.loginWithSmsCodeAndToken";
        LOGIN_WITH_SMS_CODE_AND_TOKEN.mMethodVersion = "1.3";
        LOGIN_WITH_THIRD_PARTY_TOKEN.mMethodName = "cas.loginWithThirdPartyToken";
        LOGIN_WITH_THIRD_PARTY_TOKEN.mMethodVersion = "1.3";
        GET_USER_BASIC_INFO_BY_SERVICE_TICKET.mMethodName = "cas.getUserBasicInfoByServiceTicket";
        GET_USER_BASIC_INFO_BY_SERVICE_TICKET.mMethodVersion = "1.2";
        UPDATE_PROFILE_BY_SERVICE_TICKET.mMethodName = "account.updateProfileByServiceTicket";
        UPDATE_PROFILE_BY_SERVICE_TICKET.mMethodVersion = "1.2";
        LOGOUT.mMethodName = "cas.logout";
        LOGOUT.mMethodVersion = "1.2";
        LOGIN_WITH_USERNAME_AND_PASSWORD.mMethodName = "cas.login";
        LOGIN_WITH_USERNAME_AND_PASSWORD.mMethodVersion = "1.3";
        GET_PROFILE_BY_SERVICE_TICKET.mMethodName = "account.getProfileByServiceTicket";
        GET_PROFILE_BY_SERVICE_TICKET.mMethodVersion = "1.2";
        GET_MOBILE_AUTH_CONFIG.mMethodName = "cas.getMobileAuthConfig";
        GET_MOBILE_AUTH_CONFIG.mMethodVersion = "1.2";
        LOGIN_WITH_MOBILE_AUTH.mMethodName = "cas.loginWithMobileAuth";
        LOGIN_WITH_MOBILE_AUTH.mMethodVersion = "1.2";
        // The constant name does not follow its remote method name, and AccountRequestMethodConst
        // lists the same string under yet another identifier.
        GET_USER_TOKEN.mMethodName = "cas.exchangeTaobaoUccLoginTicket";
        GET_USER_TOKEN.mMethodVersion = "1.2";
        AUTH_DEVICE_BY_SERVICE_TICKET.mMethodName = "account.authDeviceByServiceTicket";
        AUTH_DEVICE_BY_SERVICE_TICKET.mMethodVersion = "1.2";
        SEND_SMS_CODE_FOR_AUTH_BY_SERVICE_TICKET.mMethodName = "account.sendSmsCodeForAuthByServiceTicket";
        SEND_SMS_CODE_FOR_AUTH_BY_SERVICE_TICKET.mMethodVersion = "1.2";
        AUTHENTICATE_WITH_SMS_CODE.mMethodName = "account.authenticateWithSmsCode";
        AUTHENTICATE_WITH_SMS_CODE.mMethodVersion = "1.2";
        SEND_SMS_CODE_FOR_UPDATE_MOBILE_PHONE.mMethodName = "account.sendSmsCodeForUpdateMobilePhone";
        SEND_SMS_CODE_FOR_UPDATE_MOBILE_PHONE.mMethodVersion = "1.2";
        UPDATE_MOBILE_PHONE_BY_SMS_CODE.mMethodName = "account.updateMobilePhoneBySmsCode";
        // The only method pinned to version 1.1.
        UPDATE_MOBILE_PHONE_BY_SMS_CODE.mMethodVersion = "1.1";
        UNBIND_THIRD_PARTY_ACCOUNT_BY_SERVICE_TICKET.mMethodName = "account.unbindThirdPartyAccountByServiceTicket";
        UNBIND_THIRD_PARTY_ACCOUNT_BY_SERVICE_TICKET.mMethodVersion = "1.2";
        BIND_THIRD_PARTY_ACCOUNT_BY_SERVICE_TICKET.mMethodName = "account.bindThirdPartyAccountByServiceTicket";
        BIND_THIRD_PARTY_ACCOUNT_BY_SERVICE_TICKET.mMethodVersion = "1.2";
        DESTROY_WITHOUT_CAPTCHA.mMethodName = "account.destroyWithoutCaptcha";
        DESTROY_WITHOUT_CAPTCHA.mMethodVersion = "1.2";
        ACQUIRE_APP_TOKEN.mMethodName = "cas.acquireAppToken";
        ACQUIRE_APP_TOKEN.mMethodVersion = "1.2";
        GET_PROFILE_BY_APP_TOKEN.mMethodName = "cas.getProfileByAppToken";
        GET_PROFILE_BY_APP_TOKEN.mMethodVersion = "1.2";
        LOGIN_WITH_SERVICE_TICKET.mMethodName = "cas.loginWithServiceTicket";
        LOGIN_WITH_SERVICE_TICKET.mMethodVersion = "1.2";
        SEND_SMS_CODE_FOR_BIND_MOBILE_PHONE.mMethodName = "account.sendSmsCodeForBindMobilePhone";
        SEND_SMS_CODE_FOR_BIND_MOBILE_PHONE.mMethodVersion = "1.2";
        BIND_MOBILE_PHONE_BY_SMS_CODE.mMethodName = "account.bindMobilePhoneBySmsCode";
        BIND_MOBILE_PHONE_BY_SMS_CODE.mMethodVersion = "1.2";
    }
}
