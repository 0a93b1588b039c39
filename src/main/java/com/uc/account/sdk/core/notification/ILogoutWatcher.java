package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * Logout callbacks. Success carries only the task; failure adds error code, text and request URL.
 */
public interface ILogoutWatcher extends IAccountWatcher {
    /**
     * 退出登录
     *
     * @param urlId
     */
    void onLogoutSuccess(AccountNetRequestTask urlId);

    /**
     * 退出登录失败
     *
     * @param urlId
     * @param errorCode
     * @param errorDoc
     * @param requestUrl
     */
    void logoutFailed(AccountNetRequestTask urlId, int errorCode, String errorDoc, String requestUrl);
}
