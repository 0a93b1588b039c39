package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * Profile fetch callbacks. Sex comes as an int, and nickname and avatar URL as strings. Failure
 * reports error code, text and URL.
 */
public interface GetProfileWatcher extends IAccountWatcher {
    /**
     * 获取用户信息成功
     *
     * @param urlId
     * @param sex
     * @param nickname
     * @param avatarUrl
     */
    void onGetProfileSuccess(AccountNetRequestTask urlId, int sex, String nickname, String avatarUrl);

    /**
     * 获取用户信息失败
     *
     * @param urlId
     * @param errorCode
     * @param errdoc
     * @param requestUrl
     */
    void onGetProfileFailed(AccountNetRequestTask urlId, int errorCode, String errdoc, String requestUrl);
}
