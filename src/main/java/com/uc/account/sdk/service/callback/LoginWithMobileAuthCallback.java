/*
 * Narrows the mobile one-click login watcher to two abstract outcomes, onLoginSuccess and
 * onLoginFail. Every watcher hook is final, so subclasses implement only these two.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.notification.LoginWithAuthTokenWatcher;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.protocol.task.LoginWithMobileAuthTokenTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * 手机号一键登录
 */
public abstract class LoginWithMobileAuthCallback extends AccountSDKLoginCallback implements LoginWithAuthTokenWatcher {

    public abstract void onLoginSuccess(String accessToken, String userId);

    /**
     * Failure sink shared by the three failure hooks below.
     */
    public abstract void onLoginFail(int mode, int recode, String reerrmsg, String errRaw);

    ///=======================LoginWithAuthTokenTask回调=======
    @Override
    public final void onLoginFailed(LoginType logintype, ThirdpartyPlatform platform, int errno, String errmsg, String traceId) {
        // A generic login failure carries no mode, so 0 is passed, and the trace id fills the
        // errRaw slot.
        onLoginFail(0, errno, errmsg, traceId);
    }

    @Override
    public final void onLoginSuccess(LoginType logintype, ThirdpartyPlatform platform, String userName, String uid,
            String accessToken, String avatarUrl, boolean isFirstTime, String nickName, String loginSource) {
        onLoginSuccess( userName,uid);
    }
    @Override
    public final void onAuthTokenInvalid(LoginWithMobileAuthTokenTask loginwithauthtoken, String username, String errno,
            String uid, int mode, String type, int reerrno, String reerrmsg) {
        onLoginFail(reerrno,mode,type,reerrmsg);
    }

    @Override
    public final void onNotAllowedAuthenticateOrLogin(int mode, int errno, String errmsg, String errRaw) {
        // Passes the arguments through in the same order as the abstract method's parameters.
        onLoginFail(mode,errno,errmsg,errRaw);
    }
}
