/*
 * Declares the task that only requests an SMS code for binding a mobile number, taking a service
 * ticket and a mobile through chainable setters.
 */
package com.uc.account.sdk.core.protocol.interfaces;

/**
 * 用户绑定手机号(仅需请求验证码)
 */
public interface ISendSmsCodeForBindMobilePhoneTask extends IAccountNetRequestTask {
    /**
     * This name constant has its own identifier instead of TASK_NAME, and its value drops the
     * leading I.
     */
    String ISEND_SMS_CODE_FOR_BIND_MOBILE_PHONE_TASK = "SendSmsCodeForBindMobilePhoneTask";

    /**
     * 用户身份的identifier
     */
    String PARAM_SERVICE_TICKET = "service_ticket";
    /**
     * 手机号
     */
    String PARAM_MOBILE = "mobile";

    ISendSmsCodeForBindMobilePhoneTask setServiceTicket(String serviceTicket);

    ISendSmsCodeForBindMobilePhoneTask setMobile(String mobile);
}
