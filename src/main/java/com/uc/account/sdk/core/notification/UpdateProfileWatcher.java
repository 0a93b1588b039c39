package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;
import com.uc.account.sdk.core.protocol.AccountAuditState;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * Profile update callbacks. Success reports the nickname and avatar audit states separately as
 * AccountAuditState values, not booleans. Failure gives code, text and URL.
 */
public interface UpdateProfileWatcher extends IAccountWatcher {
    /**
     * 更新个人信息成功
     *
     * @param urlId
     * @param isNicknameAllowed
     * @param isAvatarAllowed
     */
    void onUpdateProfileSuccess(AccountNetRequestTask urlId, AccountAuditState isNicknameAllowed, AccountAuditState isAvatarAllowed);

    /**
     * 更新个人信息失败
     *
     * @param urlId
     * @param errorCode
     * @param errdoc
     * @param requestUrl
     */
    void onUpdateProfileFail(AccountNetRequestTask urlId, int errorCode, String errdoc, String requestUrl);
}
