/*
 * Callback contract for unbinding a third-party account with a service ticket. It reports success
 * with only the task, or failure with error details.
 */
package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * The failure callback carries the server error code, description and request URL.
 */
public interface UnbindThirdPartyAccountByServiceTicketWatcher extends IAccountWatcher {
    /**
     * 解绑第三方账号
     *
     * @param urlId
     */
    void onUnbindThirdPartyAccountByServiceTicketSuccess(AccountNetRequestTask urlId);

    /**
     * 解绑第三方账号失败
     *
     * @param urlId
     * @param errorCode
     * @param errdoc
     * @param requestUrl
     */
    void onUnbindThirdPartyAccountByServiceTicketFailed(AccountNetRequestTask urlId, int errorCode, String errdoc, String requestUrl);
}
