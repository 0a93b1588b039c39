/*
 * Declares the task that sends an authentication SMS code to a user known by service ticket. It
 * has chainable setters for the ticket, the mobile and join_realname_mobile.
 */
package com.uc.account.sdk.core.protocol.interfaces;

/**
 * 根据serviceTicket发送认证验证码
 */
public interface ISendSmsCodeForAuthByServiceTicketTask extends IAccountNetRequestTask {
    String TASK_NAME = "ISendSmsCodeForAuthByServiceTicketTask";
    /**
     * 用户身份的identifier
     */
    String PARAM_SERVICE_TICKET = "service_ticket";
    /**
     * 元信息 - mobile
     */
    String PARAM_MOBILE = "mobile";
    /**
     * 元信息-joinRealnameMobile
     */
    String PARAM_JOIN_REALNAME_MOBILE = "join_realname_mobile";

    ISendSmsCodeForAuthByServiceTicketTask setServiceTicket(String serviceTicket);

    ISendSmsCodeForAuthByServiceTicketTask setMobile(String mobile);

    /**
     * The join_realname_mobile string is kept apart from the mobile, matching the key of the same
     * name in the SMS-code authentication task.
     */
    ISendSmsCodeForAuthByServiceTicketTask setJoinRealNameMobile(String joinRealNameMobile);
}
