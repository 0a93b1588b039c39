/*
 * Declares a device-authentication request task whose only input is a service ticket, set through
 * a setter that returns this interface type so calls can be chained.
 */
package com.uc.account.sdk.core.protocol.interfaces;

/**
 * 使用service_ticket进行设备认证
 */
public interface IAuthDeviceByServiceTicketTask extends IAccountNetRequestTask {
    String TASK_NAME = "IAuthDeviceByServiceTicketTask";
    /**
     * 请求本地服务器时用户身份的identifier(非服务器端采用uid方式的身份验证)
     */
    String PARAM_SERVICE_TICKET = "service_ticket";

    IAuthDeviceByServiceTicketTask setServiceTicket(String serviceTicket);
}
