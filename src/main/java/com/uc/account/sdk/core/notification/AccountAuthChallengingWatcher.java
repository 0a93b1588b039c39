package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;

/**
 * 接收安全检测柔性验证码校验通过的账户模块监听接口
 *
 */
public interface AccountAuthChallengingWatcher extends IAccountWatcher {

    /**
     * 柔性验证码校验通过回调
     *
     * @param challengeAuthToken
     */
    void onChallengingSuccess(String challengeAuthToken);

}
