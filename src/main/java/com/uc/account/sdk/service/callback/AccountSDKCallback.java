/*
 * Base for request callbacks. It stores a login type and third-party platform set by the caller.
 * It also converts the watcher's task-based not-allowed notification into a task-free abstract
 * method, after recording a statistic with both stored values.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.core.notification.AccountNetRequestCommonWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public abstract class AccountSDKCallback implements AccountNetRequestCommonWatcher {
    /**
     * Both fields stay null until their setters run, and are then passed as they stand to the
     * statistics call.
     */
    private ThirdpartyPlatform mThirdpartyPlatform;
    private LoginType mLoginType;

    public LoginType getLoginType() {
        return mLoginType;
    }

    public void setLoginType(LoginType loginType) {
        this.mLoginType = loginType;
    }

    public ThirdpartyPlatform getThirdpartyPlatform() {
        return mThirdpartyPlatform;
    }

    public void setThirdpartyPlatform(ThirdpartyPlatform thirdpartyPlatform) {
        this.mThirdpartyPlatform = thirdpartyPlatform;
    }

    /**
     * Records the statistic before calling the subclass hook, so it is logged even if the hook
     * throws.
     */
    private void onNotAllowedAuthenticateOrLoginInner(AccountNetRequestTask task, int errorno, int errorsubno, String errormsg, String debug) {
        AccountStatAgent.statAccountNotAllowedLogin(task, mLoginType, mThirdpartyPlatform, errorno);
        this.onNotAllowedAuthenticateOrLogin(errorno, errorsubno, errormsg, debug);
    }

    @Override
    public void onNotAllowedAuthenticateOrLogin(AccountNetRequestTask task,
                                                int errorno,
                                                int errorsubno,
                                                String errormsg,
                                                String debug) {
        onNotAllowedAuthenticateOrLoginInner(task, errorno, errorsubno, errormsg, debug);
    }

    /**
     * Subclasses implement this; it receives every argument except the task.
     */
    public abstract void onNotAllowedAuthenticateOrLogin(
            int errorno, int errorsubno, String errormsg, String debug);
}
