/*
 * Declares a task that fetches a user's login token, taking only a service ticket through a
 * chainable setter.
 */
package com.uc.account.sdk.core.protocol.interfaces;

/**
 * 获取用户的登录Token
 */
public interface IGetUserTokenTask extends IAccountNetRequestTask {
    String GETUSERTOKENTASK = "GetUserTokenTask";

    String PARAM_SERVICE_TICKET = "service_ticket";

    IGetUserTokenTask setServiceTicket(String serviceTicket);
}
