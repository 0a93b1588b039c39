/*
 * Holds the remote account API method names and the three protocol version strings as public
 * String constants. The values match the ones AccountRequestMethod assigns to its constants,
 * though some identifiers differ; for example, LOGIN here is the string that enum gives
 * LOGIN_WITH_USERNAME_AND_PASSWORD. Because these are compile-time constants, the values are
 * copied into any class that uses them. A changed value takes effect there only after that class
 * is recompiled.
 */
package com.uc.account.sdk.core.protocol;

/**
 * Its only members are static constants, so it keeps no state and an instance would carry nothing.
 * Values are read directly, as AccountRequestMethodConst.LOGIN and the like.
 */
public class AccountRequestMethodConst {

    /**
     * Version 1.1; in AccountRequestMethod only updateMobilePhoneBySmsCode is sent with it.
     */
    public static final String ACCOUNT_REQUEST_METHOD_VERSION_1_1 = "1.1";
    /**
     * Version 1.2, which AccountRequestMethod gives to 19 of its 26 methods.
     */
    public static final String ACCOUNT_REQUEST_METHOD_VERSION_1_2 = "1.2";
    /**
     * Version 1.3, which AccountRequestMethod gives to six cas calls: sendSmsCodeForLogin,
     * loginWithSmsCode, sendSmsCodeForMobileAuthAndLogin, loginWithSmsCodeAndToken,
     * loginWithThirdPartyToken and login.
     */
    public static final String ACCOUNT_REQUEST_METHOD_VERSION_1_3 = "1.3";

    /**
     * 用户名+密码登陆
     */
    public static final String LOGIN = "cas.login";

    /**
     * 发送验证码的行为请求Method
     */
    public static final String SEND_SMS_CODE_FOR_LOGIN = "cas.sendSmsCodeForLogin";

    /**
     * 验证码登陆
     */
    public static final String LOGIN_WITH_SMS_CODE = "cas.loginWithSmsCode";

    /**
     * 认证过程中发送验证码（换绑手机号验证一键登录失败后走短信获取换绑的，或者登录过程中新用户需要走短信注册的）
     */
    public static final String SEND_SMS_CODE_FOR_MOBILE_AUTH_AND_LOGIN = "cas.sendSmsCodeForMobileAuthAndLogin";
    /**
     * 通过短信验证和认证的token换绑手机号完成登录(一键登录失败或者新用户走短信注册)
     */
    public static final String LOGIN_WITH_SMS_CODE_AND_TOKEN = "cas.loginWithSmsCodeAndToken";

    /**
     * 第三方token获取uc身份（开放平台token）
     */
    public static final String LOGIN_WITH_THIRD_PARTY_TOKEN = "cas.loginWithThirdPartyToken";

    /**
     * 获取uc登陆之后的基础信息
     */
    public static final String GET_USER_BASIC_INFO_BY_SERVICE_TICKET = "cas.getUserBasicInfoByServiceTicket";

    /**
     * 修改用户信息
     */
    public static final String UPDATE_PROFILE_BY_SERVICE_TICKET = "account.updateProfileByServiceTicket";
    /**
     * 退出登陆
     */
    public static final String LOGOUT = "cas.logout";

    /**
     * 获取登陆uc账号的详情信息
     */
    public static final String GET_PROFILE_BY_SERVICE_TICKET = "account.getProfileByServiceTicket";

    /**
     * 获取设备的一键登录信息
     */
    public static final String GET_MOBILE_AUTH_CONFIG = "cas.getMobileAuthConfig";

    /**
     * 一键登陆
     */
    public static final String LOGIN_WITH_MOBILE_AUTH = "cas.loginWithMobileAuth";

    /**
     * 淘宝UCC换取UC登陆ticket信息
     */
    public static final String EXCHANGE_TAOBAO_UCC_LOGIN_TICKET = "cas.exchangeTaobaoUccLoginTicket";

    /**
     * 登陆状态验证
     */
    public static final String AUTH_DEVICE_BY_SERVICE_TICKET = "account.authDeviceByServiceTicket";

    /**
     * 通过serviceTicket请求验证码，用户后面的短信校验登陆
     */
    public static final String SEND_SMS_CODE_FOR_AUTH_BY_SERVICE_TICKET = "account.sendSmsCodeForAuthByServiceTicket";

    /**
     * 授权验证
     */
    public static final String AUTHENTICATE_WITH_SMS_CODE = "account.authenticateWithSmsCode";

    /**
     * 请求解绑验证码
     */
    public static final String SEND_SMS_CODE_FOR_UPDATE_MOBILE_PHONE = "account.sendSmsCodeForUpdateMobilePhone";

    /**
     * 解绑手机号
     */
    public static final String UPDATE_MOBILE_PHONE_BY_SMS_CODE = "account.updateMobilePhoneBySmsCode";

    /**
     * 解绑第三方账号
     */
    public static final String UNBIND_THIRD_PARTY_ACCOUNT_BY_SERVICE_TICKET = "account.unbindThirdPartyAccountByServiceTicket";

    /**
     * 绑定第三方账号
     */
    public static final String BIND_THIRD_PARTY_ACCOUNT_BY_SERVICE_TICKET = "account.bindThirdPartyAccountByServiceTicket";

    /**
     * 获取AppToken
     */
    public static final String ACQUIRE_APP_TOKEN = "cas.acquireAppToken";

    /**
     * 用AppToken换取用户ServiceTicket相关信息
     */
    public static final String GET_PROFILE_BY_APP_TOKEN = "cas.getProfileByAppToken";

    /**
     * destroyWithoutCaptcha
     */
    public static final String DESTROY_WITHOUT_CAPTCHA = "account.destroyWithoutCaptcha";

    /**
     * 使用ServiceTicket登陆
     */
    public final static String LOGIN_WITH_SERVICE_TICKET = "cas.loginWithServiceTicket";

    /**
     * uc绑定手机号验证码
     */
    public final static String SEND_SMS_CODE_FOR_BIND_MOBILE_PHONE = "account.sendSmsCodeForBindMobilePhone";

    /**
     * uc绑定手机号
     */
    public final static String BIND_MOBILE_PHONE_BY_SMS_CODE = "account.bindMobilePhoneBySmsCode";

}
