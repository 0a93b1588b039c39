package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * Callbacks for replacing the bound phone number with an SMS code. Success carries only the task;
 * failure adds error details.
 */
public interface UpdateMobilePhoneBySmsCodeWatcher extends IAccountWatcher {
    /**
     * 新手机号更新成功
     *
     * @param urlId
     */
    void onUpdateMobilePhoneBySmsCodeSuccess(AccountNetRequestTask urlId);

    /**
     * 新手机号更新失败
     *
     * @param urlId
     * @param errorCode
     * @param errdoc
     * @param requestUrl
     */
    void onUpdateMobilePhoneBySmsCodeFailed(AccountNetRequestTask urlId, int errorCode, String errdoc, String requestUrl);
}
