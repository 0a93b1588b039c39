/*
 * Chainable setters for the ticket, a refresh value passed as an int, and the avatar size; each
 * returns the task type so calls can follow one another.
 */
package com.uc.account.sdk.core.protocol.interfaces;

import com.uc.account.sdk.core.protocol.AccountAvatarSize;

/**
 * 通过 service ticket 获取用户基本信息
 */
public interface IGetUserBasicInfoByServiceTicketTask extends IAccountNetRequestTask {
    IGetUserBasicInfoByServiceTicketTask setServiceTicket(String ticket);

    IGetUserBasicInfoByServiceTicketTask setRefresh(int refresh);

    IGetUserBasicInfoByServiceTicketTask setAvatarSize(AccountAvatarSize accountAvatarSize);
}
