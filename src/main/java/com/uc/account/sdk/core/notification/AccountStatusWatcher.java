package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * 账户状态监听
 * 对所有UC账户模块的状态回调接口，以此接口的回调时点为统一通知账户变化的时点。包括账户登录、登出
 */
public interface AccountStatusWatcher extends IAccountWatcher {
    /**
     * 账户登录成功
     *
     * @param views4bc
     * @param businessId
     * @param uid
     * @param accessToken
     * @param refreshToken
     * @param nickName
     * @param isNew
     */
    void onAccountLoginSuccess(LoginType views4bc, ThirdpartyPlatform businessId, String uid, String accessToken, String refreshToken, String nickName, boolean isNew);


    /**
     * 账户登出成功
     *
     * @param isUserActive
     */
    void onAccountLogoutSuccess(boolean isUserActive);

    /**
     * 用户信息刷新成功
     *
     * @param isSuccess
     */
    void onUserInfoRefresh(boolean isSuccess);
}
