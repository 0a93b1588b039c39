/*
 * Declares the task that updates the user's mobile number with an SMS code and a security token,
 * given with the service ticket through chainable setters.
 */
package com.uc.account.sdk.core.protocol.interfaces;

/**
 * 用户更新手机号(验证码、安全码)
 */
public interface IUpdateMobilePhoneBySmsCodeTask extends IAccountNetRequestTask {
    String TASK_NAME = "IUpdateMobilePhoneBySmsCodeTask";

    /**
     * 用户身份的identifier
     */
    String PARAM_SERVICE_TICKET = "service_ticket";
    /**
     * 短信验证码
     */
    String PARAM_SMS_CODE = "sms_code";
    /**
     * 安全码
     */
    String PARAM_SECURITY_TOKEN = "security_token";

    IUpdateMobilePhoneBySmsCodeTask setServiceTicket(String serviceTicket);

    IUpdateMobilePhoneBySmsCodeTask setSmsCode(String smsCode);

    /**
     * The security token is a String kept apart from the SMS code, so each value needs its own
     * setter call.
     */
    IUpdateMobilePhoneBySmsCodeTask setSecurityToken(String securityToken);
}
