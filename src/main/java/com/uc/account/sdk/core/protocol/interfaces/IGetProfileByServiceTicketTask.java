/*
 * Chainable setters for the service ticket and the needAudited flag, each returning the task type.
 */
package com.uc.account.sdk.core.protocol.interfaces;

/**
 * 通过 service ticket 获取用户资料
 */
public interface IGetProfileByServiceTicketTask extends IAccountNetRequestTask {
    IGetProfileByServiceTicketTask setServiceTicket(String serviceTicket);

    IGetProfileByServiceTicketTask setNeedAudited(boolean needAudited);
}
