package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * Callbacks for SMS-code authentication. Success hands back server_t as a string; failure gives
 * error code, text and URL.
 */
public interface AuthenticateWithSmsCodeWatcher extends IAccountWatcher {
    /**
     * 短信验证码鉴权成功
     *
     * @param urlId
     * @param server_t
     */
    void onAuthenticateWithSmsCodeSuccess(AccountNetRequestTask urlId, String server_t);

    /**
     * 短信验证码鉴权失败
     *
     * @param urlId
     * @param errorCode
     * @param errdoc
     * @param requestUrl
     */
    void onAuthenticateWithSmsCodeFailed(AccountNetRequestTask urlId, int errorCode, String errdoc, String requestUrl);
}
