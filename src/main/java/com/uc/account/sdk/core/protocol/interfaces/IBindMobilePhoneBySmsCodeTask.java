/*
 * Declares the task that binds a mobile number with an SMS code, taking a service ticket, the
 * mobile and the code through chainable setters.
 */
package com.uc.account.sdk.core.protocol.interfaces;

/**
 * 用户通过短信验证码绑定手机号
 */
public interface IBindMobilePhoneBySmsCodeTask extends IAccountNetRequestTask {
    /**
     * This name constant has its own identifier instead of TASK_NAME, and its value leaves out the
     * leading I.
     */
    String IBIND_MOBILE_PHONE_BY_SMS_CODE_TASK = "BindMobilePhoneBySmsCodeTask";

    /**
     * 请求本地服务器时用户身份的identifier(非服务器端采用uid方式的身份验证)
     */
    String PARAM_SERVICE_TICKET = "service_ticket";
    /**
     * 手机号
     */
    String PARAM_MOBILE = "mobile";
    /**
     * 短信验证码
     */
    String PARAM_SMS_CODE = "sms_code";

    IBindMobilePhoneBySmsCodeTask setServiceTicket(String serviceTicket);

    IBindMobilePhoneBySmsCodeTask setMobile(String mobile);

    IBindMobilePhoneBySmsCodeTask setSmsCode(String smsCode);
}
