package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;

/**
 * 登录相关错误监听
 */
public interface ILoginWatcher extends IAccountWatcher {

    /**
     * 登录成功响应回调
     *
     * @param urlId
     * @param uid
     * @param extra1
     * @param extra2
     */

    void onLoginSuccess(AccountNetLoginTask urlId, String uid, String serverExt, String payload, String nickname, String avatarUrl, String token, String mobile, String email, boolean isNewRegister, String extra1, String extra2);

    /**
     * 不支持此第三方登录
     *
     * @param accountNetLoginTask
     * @param devId
     * @param thirdPartyName
     */
    void onClientNotAllowedThirdpartyName(AccountNetLoginTask accountNetLoginTask, String devId, String thirdPartyName, int errorCode, String errorDoc, String requestUrl);

}
