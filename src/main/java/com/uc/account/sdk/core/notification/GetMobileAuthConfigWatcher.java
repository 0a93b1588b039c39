package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * Callbacks for fetching the mobile authentication config. On success the auth type arrives as a
 * plain string.
 */
public interface GetMobileAuthConfigWatcher extends IAccountWatcher {
    /**
     * 获取认证配置成功
     *
     * @param urlId
     * @param authType
     */
    void onGetAuthConfigSuccess(AccountNetRequestTask urlId, String authType);

    /**
     * 获取认证配置失败
     *
     * @param urlId
     * @param errorCode
     * @param errdoc
     * @param requestUrl
     */
    void onGetAuthConfigFailed(AccountNetRequestTask urlId, int errorCode, String errdoc, String requestUrl);
}
