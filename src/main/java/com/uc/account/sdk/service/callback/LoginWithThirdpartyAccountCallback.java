/*
 * Turns third-party login watcher events and third-party authorization results into a smaller set
 * of abstract hooks. A missing mobile binding, or a token with no matching account, is recorded as
 * a statistic and then sent to doThirdpartyAccountMobileAuth, which every subclass must implement.
 * A disallowed platform goes to the inherited onLoginFailedInner. Authorization failures are split
 * by error type into a cancel hook and a failure hook. The per-platform authorization success
 * hooks do nothing by default, and needLoginAfterAuthSuccess returns true.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.core.notification.LoginWithThirdpartyTokenWatcher;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.third.AccountThirdAuthError;
import com.uc.account.sdk.third.AccountThirdAuthWatcher;
import com.uc.account.sdk.third.AccountThirdConfig;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * 第三方登录和处理回调接口定义
 */
public abstract class LoginWithThirdpartyAccountCallback extends AccountSDKLoginCallback implements LoginWithThirdpartyTokenWatcher, AccountThirdAuthWatcher{
    
    /**
     * 使用第三方帐号登录，但是uid没有绑定手机的回调接口方法<br/>
     * 这个接口默认实现就是回调doThirdpartyAccountMobileAuth，如果你想有自己的UI，<br/>
     * 请直接覆盖这个方法
     */
    @Override
    public void onUidNotBindMobile(AccountNetLoginTask task,
            String errorComment, String requestId, int envStatus,
            String nextProcessApi, String nextProcessJs) {
        // The statistic receives envStatus here and state in the empty-account case, so both paths
        // are counted by the same stat method.
        AccountStatAgent.statLoginThirdpartyAccountBindMobile(task, envStatus);
        // An empty string is passed as nextProcessApi, so the subclass cannot rely on it being set
        // on this path; the nextProcessApi and nextProcessJs arguments received here are not
        // forwarded.
        doThirdpartyAccountMobileAuth(task.getLoginType(), task.getThirdpartyPlatform(),
                errorComment, requestId, "");
    }
    
    /**
     * 第三方token验证成功但没有对应UC帐号时的回调接口方法<br/>
     * 这个接口默认实现就是回调doThirdpartyAccountMobileAuth，如果你想有自己的UI，<br/>
     * 请直接覆盖这个方法
     */
    @Override
    public void onThirdpartyTokenAuthSuccessWithEmptyUC(AccountNetLoginTask task,
            String errorComment, String requestId, String nextProcessApi,
            int state, String venusApiCallbackJSHead, String accountName) {
        AccountStatAgent.statLoginThirdpartyAccountBindMobile(task, state);
        // Unlike onUidNotBindMobile, this path forwards the received nextProcessApi to the
        // subclass.
        doThirdpartyAccountMobileAuth(task.getLoginType(), task.getThirdpartyPlatform(),
                errorComment, requestId, nextProcessApi);
    }

    /**
     * 客户端不允许使用该第三方平台登录时的回调
     */
    @Override
    public void onClientNotAllowedThirdpartyName(
            AccountNetLoginTask task, String validateTicket1, String requestId,
            int envStatus, String errorComment, String accountName) {
        // envStatus, errorComment and accountName fill the three trailing positions that the
        // SMS-code callback fills with retryTimes, retrieve and advise; validateTicket1 and
        // requestId are not passed on.
        onLoginFailedInner(task, task.getLoginType(), task.getThirdpartyPlatform(),
                envStatus, errorComment, accountName);
    }

    /**
     * 用户取消第三方平台授权
     * @param loginType 登录方式
     * @param platform 第三方平台类型
     */
    public abstract void onUserCancelThidpartyAuth(LoginType loginType, ThirdpartyPlatform platform);
    
    /**
     * 第三方平台授权失败
     * @param loginType
     * @param platform
     */
    public abstract void onThirdpartyAuthFailed(LoginType loginType, ThirdpartyPlatform platform);

    /**
     * 进行第三方帐号的手机认证<br/>
     * 必须实现这个方法，处理uid未绑定手机号码情况下的手机认证
     * @param loginType
     * @param platform
     * @param errorComment
     * @param requestId
     * @param nextProcessApi
     */
    public abstract void doThirdpartyAccountMobileAuth(LoginType loginType, ThirdpartyPlatform platform,
            String errorComment, String requestId, String nextProcessApi);

    @Override
    public boolean needLoginAfterAuthSuccess(){
        // Returns true for every subclass that does not override it.
        return true;
    }

    /**
     * The per-platform success hooks from here on have empty bodies, so a subclass that needs the
     * code, open IDs or config must override the matching method.
     */
    @Override
    public void onQQAuthSuccess(String code,LoginType loginType, ThirdpartyPlatform platform, String openKey, String openID){

    }

    @Override
    public void onWechatAuthSuccess(String code,LoginType loginType, ThirdpartyPlatform platform, AccountThirdConfig config, String openID){

    }

    @Override
    public void onALiPayAuthSuccess(String code,LoginType loginType, ThirdpartyPlatform platform, AccountThirdConfig config, String openKey, String openID){

    }

    @Override
    public void onWechatRequestSuccess(String code,LoginType loginType, ThirdpartyPlatform platform, AccountThirdConfig config, String code_, String codeURL, boolean isCodeUrl){

    }

    @Override
    public void onQwenAuthSuccess(String code,LoginType loginType, ThirdpartyPlatform platform, AccountThirdConfig config){

    }

    @Override
    public void onTaobaoAuthSuccess(String code,LoginType loginType, ThirdpartyPlatform platform, AccountThirdConfig config, String openKey, String uidKey, boolean success, AccountSDKCallback callback){

    }

    /**
     * 第三方 授权失败
     * @param code,@param type登录方式,@param platform哪个平台,
     * @param config,@param errorType错误类型
     */
    @Override
    public void onThirdAuthFail(String code,LoginType type, ThirdpartyPlatform platform, AccountThirdConfig config, AccountThirdAuthError errorType){
        // A null errorType throws NullPointerException here, because a switch on an enum
        // dereferences its value.
        switch (errorType){
        // Only CANCEL is treated as the user cancelling.
        case CANCEL:
            this.onUserCancelThidpartyAuth(type,platform);
            break;
        // Every other AccountThirdAuthError constant is reported as a plain authorization failure.
        default:
            this.onThirdpartyAuthFailed(type,platform);
            break;
        }
    }
}
