/*
 * Callback contract for binding a third-party account with a service ticket. The implementer
 * receives either a success with the parsed response data, or a failure with the server error
 * code, description and request URL.
 */
package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;
import com.uc.account.sdk.core.model.BindThirdPartyAccountByServiceTicketResponse;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * Each callback receives the task that issued the request as its first argument.
 */
public interface BindThirdPartyAccountByServiceTicketWatcher extends IAccountWatcher {

    /**
     * 绑定第三方账号成功
     *
     * @param urlId
     * @param data
     */
    void onBindThirdPartyAccountByServiceTicketSuccess(AccountNetRequestTask urlId, BindThirdPartyAccountByServiceTicketResponse.Data data);

    /**
     * 绑定第三方账号失败
     *
     * @param urlId
     * @param errorCode
     * @param errdoc
     * @param requestUrl
     */
    void onBindThirdPartyAccountByServiceTicketFailed(AccountNetRequestTask urlId, int errorCode, String errdoc, String requestUrl);
}
