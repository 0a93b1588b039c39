/*
 * Declares the task that unbinds a third-party account from a logged-in user, with chainable
 * setters for the service ticket, third-party uid and third-party name.
 */
package com.uc.account.sdk.core.protocol.interfaces;

/**
 * 已登录用户解绑第三方账号
 */
public interface IUnbindThirdPartyAccountByServiceTicketTask extends IAccountNetRequestTask {
    String TASK_NAME = "IUnbindThirdPartyAccountByServiceTicketTask";
    /**
     * 请求本地服务器时用户身份的identifier(非服务器端采用uid方式的身份验证)
     */
    String PARAM_SERVICE_TICKET = "service_ticket";
    /**
     * 解绑哪个第三方的标识(uid)
     */
    String PARAM_THIRD_PARTY_UID = "third_party_uid";
    /**
     * 第三方名称
     */
    String PARAM_THIRD_PARTY_NAME = "third_party_name";

    IUnbindThirdPartyAccountByServiceTicketTask setServiceTicket(String serviceTicket);

    /**
     * The uid and name are both plain strings, and this interface does not check that they refer
     * to the same third-party account.
     */
    IUnbindThirdPartyAccountByServiceTicketTask setThirdPartyUid(String thirdPartyUid);

    IUnbindThirdPartyAccountByServiceTicketTask setThirdPartyName(String thirdPartyName);
}
