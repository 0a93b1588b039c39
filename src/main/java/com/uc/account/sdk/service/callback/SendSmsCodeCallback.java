/*
 * Reports the result of sending an SMS code for mobile authentication and login to subclasses
 * through two abstract hooks, the five-argument onSendSmsCodeFailed and onSendSmsCodeSuccess.
 * Every failure path, including the generic request errors, funnels through
 * onSendSmsCodeFailedInner, and success goes through onSendSmsCodeSuccessInner. Each helper
 * records a statistic in AccountStatAgent before calling its hook. The watcher's own success and
 * failure events carry login type and platform as arguments. The generic request errors instead
 * read them from the inherited getLoginType and getThirdpartyPlatform. The risk-challenge hook
 * only records a statistic and answers false.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.core.notification.SendSmsCodeForMobileAuthAndLoginWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.ui.AccountAuthChallengingCallback;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * 发送短信验证码用于登录回调接口
 */
public abstract class SendSmsCodeCallback extends AccountSDKCallback implements SendSmsCodeForMobileAuthAndLoginWatcher {

    /**
     * 发送短信验证码失败的回调<br/>
     * 默认实现会调用onSendSmsCodeFailed接口，你可以统一处理发送验证码失败的情况<br/>
     */
    @Override
    public void onSendSmsCodeFailed(AccountNetRequestTask task, LoginType loginType, ThirdpartyPlatform platform, String errorComment, String requestId, String loginAccountName,String venusApiCallbackJSHead, int envStatus, String nextProcessApi, String nextProcessJs) {
        // envStatus becomes the error code, and nextProcessApi and nextProcessJs become the two
        // strings; errorComment, requestId and loginAccountName are not passed on.
        onSendSmsCodeFailedInner(loginType, platform, envStatus, nextProcessApi, nextProcessJs);
    }
    
    /**
     * This is the central failure path: the statistic comes first, then the subclass hook, so each
     * failure is counted with the same code the subclass receives.
     */
    private void onSendSmsCodeFailedInner(LoginType loginType, ThirdpartyPlatform platform, int errorCode, String nextProcess, String errorTip){
        AccountStatAgent.statSendSmsCodeFail(loginType, platform, errorCode);
        onSendSmsCodeFailed(loginType, platform, errorCode, nextProcess, errorTip);
    }

    /**
     * Success counterpart of the helper above, with the same stat-then-hook order.
     */
    private void onSendSmsCodeSuccessInner(LoginType loginType, ThirdpartyPlatform platform){
        AccountStatAgent.statSendSmsCodeSuccess(loginType, platform);
        onSendSmsCodeSuccess(loginType, platform);
    }
    
    /**
     * A single failure hook serves every error source, and the meaning of the two strings varies
     * by source; for network errors, for example, they are a fixed message and the exception
     * message.
     */
    public abstract void onSendSmsCodeFailed(LoginType loginType, ThirdpartyPlatform platform, int errorCode, String nextProcess, String errorTip);

    /**
     * 发送短信验证码的成功调用<br/>
     */
    @Override
    public void onSendSmsCodeForMobileAuthAndLoginResponseSuccess(AccountNetRequestTask task, LoginType loginType, ThirdpartyPlatform platform, String errorComment, String requestId, String loginAccountName,String venusApiCallbackJSHead, int state, String nextProcessApi, String nextProcessJs) {
        // Only login type and platform reach the subclass; the other fields received here, such as
        // requestId and nextProcessApi, are not passed on.
        onSendSmsCodeSuccessInner(loginType, platform);
    }
    
    public abstract void onSendSmsCodeSuccess(LoginType loginType, ThirdpartyPlatform platform);

    @Override
    public void onApiIsUnavaliable(AccountNetRequestTask task, int errorCode,
            String errorTip, String nextProcessJs) {
        // Generic request errors carry no login type or platform arguments, so this callback's own
        // getters supply them. errorTip lands in the nextProcess position and nextProcessJs in the
        // errorTip position of the hook, as in the other generic errors below.
        onSendSmsCodeFailedInner(getLoginType(), getThirdpartyPlatform(), errorCode, errorTip, nextProcessJs);
    }

    @Override
    public void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask task,
            int errorCode, String errorTip, String nextProcessJs) {
        onSendSmsCodeFailedInner(getLoginType(), getThirdpartyPlatform(), errorCode, errorTip, nextProcessJs);
    }

    @Override
    public void onInternalError(AccountNetRequestTask task, byte[] data,
            int errorCode, String errorTip, String nextProcessJs) {
        onSendSmsCodeFailedInner(getLoginType(), getThirdpartyPlatform(), errorCode, errorTip, nextProcessJs);
    }

    @Override
    public void onInvalidSignature(AccountNetRequestTask task, byte[] data,
            int errorCode, String errorTip, String nextProcessJs) {
        onSendSmsCodeFailedInner(getLoginType(), getThirdpartyPlatform(), errorCode, errorTip, nextProcessJs);
    }

    @Override
    public void onInvalidTimestamp(AccountNetRequestTask task, String apiOutputStatus,
            int envStatus, String nextProcessApi, String nextProcessJs) {
        // envStatus, nextProcessApi and nextProcessJs are forwarded as the code and the two
        // strings; apiOutputStatus is not passed on.
        onSendSmsCodeFailedInner(getLoginType(), getThirdpartyPlatform(), envStatus, nextProcessApi, nextProcessJs);
    }

    @Override
    public void onUnknownError(AccountNetRequestTask task, byte[] data, int errorCode,
            String errorTip, String nextProcessJs) {
        onSendSmsCodeFailedInner(getLoginType(), getThirdpartyPlatform(), errorCode, errorTip, nextProcessJs);
    }

    @Override
    public void onInvalidCliendId(AccountNetRequestTask task, String apiOutputStatus,
            int errorCode, String nextProcessApi, String nextProcessJs) {
        onSendSmsCodeFailedInner(getLoginType(), getThirdpartyPlatform(), errorCode, nextProcessApi, nextProcessJs);
    }

    @Override
    public void onInvalidSystemParameter(AccountNetRequestTask task, byte[] data,
            int errorCode, String errorTip, String nextProcessJs) {
        onSendSmsCodeFailedInner(getLoginType(), getThirdpartyPlatform(), errorCode, errorTip, nextProcessJs);
    }

    @Override
    public void onClientIdUnavaliable(AccountNetRequestTask task, String apiOutputStatus,
            int errorCode, String nextProcessApi, String nextProcessJs) {
        onSendSmsCodeFailedInner(getLoginType(), getThirdpartyPlatform(), errorCode, nextProcessApi, nextProcessJs);
    }

    @Override
    public void onDuplicatedParameter(AccountNetRequestTask task, byte[] data,
            int errorCode, String errorTip, String nextProcessJs) {
        onSendSmsCodeFailedInner(getLoginType(), getThirdpartyPlatform(), errorCode, errorTip, nextProcessJs);
    }

    @Override
    public void onClientIsNotAllowedForThisApi(AccountNetRequestTask task,
            String apiOutputStatus, int errorCode, String nextProcessApi,
            String nextProcessJs) {
        onSendSmsCodeFailedInner(getLoginType(), getThirdpartyPlatform(), errorCode, nextProcessApi, nextProcessJs);
    }

    @Override
    public void onInvalidBusinessParameter(AccountNetRequestTask task, byte[] data,
            int errorCode, String errorTip, String nextProcessJs) {
        onSendSmsCodeFailedInner(getLoginType(), getThirdpartyPlatform(), errorCode, errorTip, nextProcessJs);
    }

    @Override
    public void onRepeatedRequest(AccountNetRequestTask task, int errorCode,
            String errorTip, String nextProcessJs) {
        onSendSmsCodeFailedInner(getLoginType(), getThirdpartyPlatform(), errorCode, errorTip, nextProcessJs);
    }

    @Override
    public void onAccountSDKNotSupportMethod(AccountNetRequestTask task) {
        // Uses code -1 with a fixed message and an empty last string, and still records a failure
        // statistic.
        onSendSmsCodeFailedInner(getLoginType(), getThirdpartyPlatform(), -1, "Account SDK Not Support Method", "");
    }

    @Override
    public void onAccountRequestNetError(AccountNetRequestTask task,
            String subCommand, String exception, String exceptionMsg) {
        // Stays 0 when exception is null or not numeric, because the parse error is swallowed; for
        // example "500" gives 500.
        int errcode = 0;
        try{
            errcode = Integer.parseInt(exception);
        }catch(Throwable t){
        }
        // subCommand is not forwarded; the fixed message goes in the nextProcess position and
        // exceptionMsg in the errorTip position.
        onSendSmsCodeFailedInner(getLoginType(), getThirdpartyPlatform(), errcode, "Account Request Net Error",
                exceptionMsg);
    }

    @Override
    public boolean shouldInterceptOperationRishyAndChallenging(AccountNetRequestTask task, LoginType loginType, ThirdpartyPlatform platform, String venusApiCallbackJSHead, String errorComment, String requestId, String globalAuthCode,
            String extraParam, int state, String loginAccountName, String venusMobile, AccountAuthChallengingCallback challengingCallback) {
        // 统计数据
        AccountStatAgent.statSendSmsCodeChallenging(loginType, platform);
        // Always returns false after recording the challenge statistic; a subclass overrides this
        // method to give a different answer.
        return false;
    }

    @Override
    public void onOperationForbidden(AccountNetRequestTask task, int apiOutputStatus,
            String nextProcessApi, String nextProcessJs) {
        // The int apiOutputStatus serves as the error code for a forbidden operation.
        onSendSmsCodeFailedInner(getLoginType(), getThirdpartyPlatform(), apiOutputStatus, nextProcessApi, nextProcessJs);
    }
}
