/*
 * Declares a logout task that takes a service ticket and a silent flag, both through setters
 * returning this interface.
 */
package com.uc.account.sdk.core.protocol.interfaces;

public interface ILogoutTask extends IAccountNetRequestTask {
    String LOGOUTTASK = "LogoutTask";
    String PARAM_SERVICE_TICKET = "service_ticket";


    ILogoutTask setServiceTicket(String serviceTicket);

    ILogoutTask setSilent(boolean isSilent);
}
