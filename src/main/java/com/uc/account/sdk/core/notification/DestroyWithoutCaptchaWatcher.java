package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * Callbacks for account destruction without a captcha. Success carries only the task; failure adds
 * code, text and URL.
 */
public interface DestroyWithoutCaptchaWatcher extends IAccountWatcher {
    /**
     * 无验证码注销
     *
     * @param urlId
     */
    void onDestroyWithoutCaptchaSuccess(AccountNetRequestTask urlId);

    /**
     * 无验证码注销失败
     *
     * @param urlId
     * @param errorCode
     * @param errdoc
     * @param requestUrl
     */
    void onDestroyWithoutCaptchaFailed(AccountNetRequestTask urlId, int errorCode, String errdoc, String requestUrl);
}
