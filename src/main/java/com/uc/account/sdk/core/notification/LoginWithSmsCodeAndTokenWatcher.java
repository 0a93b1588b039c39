package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.core.protocol.AccountNetLoginTask;

/**
 * Extends ILoginWatcher with SMS code and token failures. Most callbacks echo back the devId,
 * msisdn, sms_code and sms_token. onInvalidSmsCode instead passes uid, mobile, captcha id and
 * captcha URL. Two binding conflicts are kept apart: the uid already bound to another third-party
 * account, and the third-party user id already bound to another user.
 */
public interface LoginWithSmsCodeAndTokenWatcher extends ILoginWatcher {
    /**
     * 短效时效性验证码，需重新获取
     *
     * @param accountNetLoginTask
     * @param devId
     * @param msisdn
     * @param sms_code
     * @param errorCode
     * @param errorDoc
     */
    void onNeedResendSmsCode(AccountNetLoginTask accountNetLoginTask, String devId, String msisdn, String sms_code, String sms_token, int errorCode, String errorDoc, String requestUrl);

    /**
     * 验证码失效，需要再次请求验证码
     *
     * @param task
     * @param errorCode
     * @param errorName
     * @param requestUrl
     */
    void onInvalidSmsCode(AccountNetLoginTask task, String uid, String mobile, String captchaId, String captchaUrl, int errorCode, String errorName, String requestUrl);

    /**
     * 该 UID 已绑定其他第三方账号
     *
     * @param accountNetLoginTask
     * @param devId
     * @param msisdn
     * @param sms_code
     * @param errorCode
     * @param errorDoc
     */
    void onUidHasBoundAnotherThirdpartyAccount(AccountNetLoginTask accountNetLoginTask, String devId, String msisdn, String sms_code, String sms_token, int errorCode, String errorDoc, String requestUrl);

    /**
     * 使用当前 Thirdparty 账户鉴权，thirdPartyUserId 已经绑定其他用户
     *
     * @param task
     * @param devId
     * @param msisdn
     * @param sms_code
     * @param errorCode
     * @param errorDoc
     */
    void onThirdpartyUidHasBound(AccountNetLoginTask task, String devId, String msisdn, String sms_code, String sms_token, int errorCode, String errorDoc, String requestUrl);


}
