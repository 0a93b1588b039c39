/*
 * Declares a login task extending ILoginTask that takes an app token, a mobile and an SMS code
 * through setters returning this interface.
 */
package com.uc.account.sdk.core.protocol.interfaces;

public interface IQkLoginWithServiceTicketTask extends ILoginTask {
    String QK_LOGIN_WITH_SERVICE_TICKET_TASK = "QkLoginWithServiceTicketTask";

    String PARAM_APP_TOKEN = "app_token";
    String PARAM_MOBILE = "mobile";
    String PARAM_SMS_CODE = "sms_code";

    IQkLoginWithServiceTicketTask setAppToken(String token);

    IQkLoginWithServiceTicketTask setMobile(String mobile);

    IQkLoginWithServiceTicketTask setSmsCode(String smsCode);
}
