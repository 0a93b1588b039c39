/*
 * Login task taking a mobile number and SMS code, plus a third-party token, open id and auth code;
 * every setter returns this interface so they chain.
 */
package com.uc.account.sdk.core.protocol.interfaces;

/**
 * 短信验证码登录（可带第三方 token 绑定手机号）
 */
public interface ILoginWithSmsCodeAndTokenTask extends ILoginTask {
    ILoginWithSmsCodeAndTokenTask setMobile(String mobile);

    ILoginWithSmsCodeAndTokenTask setSmsCode(String smsCode);

    ILoginWithSmsCodeAndTokenTask setThirpartyToken(String thirdpartyToken);

    ILoginWithSmsCodeAndTokenTask setOpenId(String openId);

    ILoginWithSmsCodeAndTokenTask setAuthCode(String authCode);
}
