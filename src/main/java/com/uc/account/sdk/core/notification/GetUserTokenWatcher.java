package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * Callbacks for a business fetching a user token. Success passes uc_param as a string; failure
 * passes the error details.
 */
public interface GetUserTokenWatcher extends IAccountWatcher {
    /**
     * 业务方获取UC Token成功
     *
     * @param urlId
     * @param uc_param
     */
    void onGetUserTokenSuccess(AccountNetRequestTask urlId, String uc_param);

    /**
     * 业务方获取UC Token失败
     *
     * @param urlId
     * @param errorCode
     * @param errdoc
     * @param requestUrl
     */
    void onGetUserTokenFailed(AccountNetRequestTask urlId, int errorCode, String errdoc, String requestUrl);
}
