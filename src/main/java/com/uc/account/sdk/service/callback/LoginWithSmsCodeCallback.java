/*
 * Adapts the SMS-code login watcher events into the abstract onInvalidSmsCode callback and the
 * inherited login-failure path. The invalid-code and need-resend events both go through one
 * private helper. The helper records a statistic before calling the UI-facing abstract method, and
 * the two events differ only in the boolean flag they pass. The two third-party binding conflicts
 * skip that helper and go to onLoginFailedInner, with login type and platform read from the task.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.core.notification.LoginWithSmsCodeAndTokenWatcher;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * 使用验证码登录回调接口
 */
public abstract class LoginWithSmsCodeCallback extends AccountSDKLoginCallback implements LoginWithSmsCodeAndTokenWatcher{

    /**
     * The statistic is recorded before the UI callback, so it is counted even if the subclass
     * handler throws. The task supplies login type and platform, so it must be non-null.
     */
    private void onInvalidSmsCodeInner(AccountNetLoginTask task,
            String errorComment, String requestId, String time,
            String loginAccountName, boolean loginAccountNameNeedSpecail,
            int retryTimes, String retrieve, String advise){
        
        // 记录统计数据
        AccountStatAgent.statInvalidSmsCode(task, loginAccountNameNeedSpecail, retryTimes);
        
        // 回调到UI层
        onInvalidSmsCode(task.getLoginType(), task.getThirdpartyPlatform(), errorComment, requestId, time, loginAccountName, loginAccountNameNeedSpecail, retryTimes, retrieve, advise);
    }
    
    /**
     * 登录验证码错误的回调
     * @param loginType 登录方式
     * @param thirdplatform 第三方平台
     * @param loginAccountNameNeedSpecail 是否需要重新发送验证码
     */
    public abstract void onInvalidSmsCode(LoginType loginType, ThirdpartyPlatform thirdplatform, String errorComment, String requestId, String time, String loginAccountName, boolean loginAccountNameNeedSpecail, int retryTimes, String retrieve, String advise);
    
    @Override
    public void onInvalidSmsCode(AccountNetLoginTask task, String errorComment,
            String requestId, String time, String serviceTicket,
            int retryTimes, String retrieve, String advise) {
        // Passes false for the flag and forwards serviceTicket in the loginAccountName position,
        // so a wrong code reaches onInvalidSmsCode(type, platform, ..., serviceTicket, false,
        // retryTimes, ...).
        onInvalidSmsCodeInner(task, errorComment, requestId, time, serviceTicket, false, retryTimes, retrieve, advise);
    }

    @Override
    public void onNeedResendSmsCode(AccountNetLoginTask task,
            String errorComment, String requestId, String time,
            String loginAccountName, int retryTimes, String retrieve,
            String advise) {
        
        // Uses the same helper as an invalid code but sets the flag to true, which is the only
        // value a subclass can use to tell the two events apart.
        onInvalidSmsCodeInner(task, errorComment, requestId, time, loginAccountName, true, retryTimes, retrieve, advise);
    }

    @Override
    public void onThirdpartyUidHasBound(AccountNetLoginTask task, String errorComment,
            String requestId, String time, String loginAccountName,
            int retryTimes, String retrieve, String advise) {
        // errorComment, requestId, time and loginAccountName are not passed on; only retryTimes,
        // retrieve and advise reach the failure handler.
        onLoginFailedInner(task, task.getLoginType(), task.getThirdpartyPlatform(), retryTimes, retrieve, advise);
    }

    @Override
    public void onUidHasBoundAnotherThirdpartyAccount(
            AccountNetLoginTask task, String errorComment, String requestId,
            String time, String loginAccountName, int retryTimes,
            String retrieve, String advise) {
        // Handled exactly like onThirdpartyUidHasBound, so a subclass cannot tell the two binding
        // conflicts apart through onLoginFailedInner.
        onLoginFailedInner(task, task.getLoginType(), task.getThirdpartyPlatform(), retryTimes, retrieve, advise);
    }

}
