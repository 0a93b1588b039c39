package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.core.notification.LoginWithUsernameAndPasswordWatcher;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;

/**
 * 使用帐号密码登录回调接口
 */
public abstract class LoginWithUsernameAndPasswordCallback extends AccountSDKLoginCallback implements LoginWithUsernameAndPasswordWatcher{

    /**
     * 当传入的帐号密码错误的时候回调
     */
    @Override
    public final void onInvalidUsernameOrPassword(AccountNetLoginTask task, int times,
            String invokeBackApi, String loginKey) {
        // 记录统计数据
        AccountStatAgent.statInvalidUsernameOrPassword(task, times);
        
        // 调用全局的接口，统一处理
        this.onLoginFailed(task.getLoginType(), task.getThirdpartyPlatform(), times, invokeBackApi, loginKey);
    }
}
