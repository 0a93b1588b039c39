/*
 * Declares the task that only requests an SMS code for changing the user's mobile number, taking a
 * service ticket and a mobile through chainable setters.
 */
package com.uc.account.sdk.core.protocol.interfaces;

/**
 * 用户更新手机号(仅需请求验证码)
 */
public interface ISendSmsCodeForUpdateMobilePhoneTask extends IAccountNetRequestTask {
    String TASK_NAME = "ISendSmsCodeForUpdateMobilePhoneTask";

    /**
     * 用户身份的identifier
     */
    String PARAM_SERVICE_TICKET = "service_ticket";
    /**
     * 手机号
     */
    String PARAM_MOBILE = "mobile";

    ISendSmsCodeForUpdateMobilePhoneTask setServiceTicket(String serviceTicket);

    ISendSmsCodeForUpdateMobilePhoneTask setMobile(String mobile);
}
