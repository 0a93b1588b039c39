/*
 * Login watcher for username and password login that adds one failure callback for wrong
 * credentials.
 */
package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.core.protocol.AccountNetLoginTask;

/**
 * Success arrives through the inherited ILoginWatcher callback.
 */
public interface LoginWithUsernameAndPasswordWatcher extends ILoginWatcher {
    /**
     * 用户名或者密码错误
     *
     * @param accountNetLoginTask
     * @param errorCode
     * @param errorDoc
     */
    void onInvalidUsernameOrPassword(AccountNetLoginTask accountNetLoginTask, int errorCode, String errorDoc, String requestUrl);

}
