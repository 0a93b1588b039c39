/*
 * Chainable setters for the avatar data, nickname and ticket used by the profile update request.
 */
package com.uc.account.sdk.core.protocol.interfaces;

/**
 * 通过 service ticket 修改头像、昵称
 */
public interface IUpdateProfileByServiceTicketTask extends IAccountNetRequestTask {
    IUpdateProfileByServiceTicketTask setAvatar(String avatarData);

    IUpdateProfileByServiceTicketTask setNickname(String nickName);

    IUpdateProfileByServiceTicketTask setServiceTicket(String ticket);
}
