package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.core.protocol.AccountNetLoginTask;

/**
 * Extends ILoginWatcher with two outcomes besides plain success. One is a third-party user with no
 * bound mobile. The other is a token that authenticated with an empty account, which delivers a
 * service ticket.
 */
public interface LoginWithThirdpartyTokenWatcher extends ILoginWatcher {
    /**
     * thirdUserId 未绑定手机号，请跳转至绑定手机界面
     *
     * @param urlId
     * @param uid
     * @param nickname
     * @param errorCode
     * @param errorDoc
     * @param requestUrl
     */
    void onUidNotBindMobile(AccountNetLoginTask urlId, String uid, String nickname, int errorCode, String errorDoc, String requestUrl);

    /**
     * thirdPartyToken 鉴权成功，但 UC 账号为空
     *
     * @param urlId
     * @param uid
     * @param serviceTicket
     * @param nickname
     */
    void onThirdpartyTokenAuthSuccessWithEmptyUC(AccountNetLoginTask urlId, String uid, String serviceTicket, String nickname, int errorCode, String errorDoc, String requestUrl);

}
