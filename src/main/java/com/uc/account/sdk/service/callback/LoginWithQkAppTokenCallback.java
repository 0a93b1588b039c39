/*
 * Handles the outcome of a QK login by service ticket. By default, success and every routed
 * failure end in onLoginComplete, while an account with no bound mobile number goes to
 * doThirdpartyAccountMobileAuth instead. The watcher's success and failure hooks log through
 * AccountLogger and then forward to the overridable onLoginSuccess or onLoginFailed. Subclasses
 * override these to read the login data or the failure code, message and trace id. All SDK error
 * hooks route to onLoginFailed, and no method is final.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.core.model.QkLoginResponse;
import com.uc.account.sdk.core.notification.IQkLoginWithServiceTicketWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.core.protocol.task.QkLoginWithServiceTicketTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public abstract class LoginWithQkAppTokenCallback extends AccountSDKCallback implements IQkLoginWithServiceTicketWatcher {

    /**
     * By default it is shared by success and failure, so on its own it cannot tell the two apart.
     */
    public abstract void onLoginComplete();

    /**
     * Called from onUidNotBindMobile. The login type and platform come from getLoginType and
     * getThirdpartyPlatform, which are not declared in this class.
     */
    public abstract void doThirdpartyAccountMobileAuth(LoginType loginType, ThirdpartyPlatform platform, String authToken, String authCode, String thirdPartUid);
    /**
     * The default ignores the login data; override to read it.
     */
    public void onLoginSuccess(QkLoginResponse.QkLoginData data) {
        onLoginComplete();
    }

    /**
     * The default drops code, msg and traceId before completing.
     */
    public void onLoginFailed(int code, String msg, String traceId) {
        onLoginComplete();
    }

    // ---------------- 实现 IQkLoginWithServiceTicketWatcher ---------------

    /**
     * QK登录-成功。
     */
    @Override
    public void onLoginWithServiceTicketSuccess(QkLoginWithServiceTicketTask t, QkLoginResponse.QkLoginData data) {
        // String concatenation logs the data's toString, or "null" when data is null, before
        // forwarding.
        AccountLogger.i("LoginWithQkAppTokenCallback", "onSuccess: " + data);
        onLoginSuccess(data);
    }
    /**
     * QK登录-失败。
     */
    @Override
    public void onLoginWithServiceTicketFailed(QkLoginWithServiceTicketTask t, int code, String msg, String traceId) {
        // Logs code, message and trace id separated by spaces, then passes them on unchanged.
        AccountLogger.i("LoginWithQkAppTokenCallback", "onFailed: " + code + " " + msg + " " + traceId);
        onLoginFailed(code, msg, traceId);
    }

    /**
     * This class calls none of onLoginSuccess, onLoginFailed or onLoginComplete on this path.
     * Continuing the flow is left to the doThirdpartyAccountMobileAuth implementation, and mode
     * and errmsg are not used.
     */
    @Override
    public void onUidNotBindMobile(QkLoginWithServiceTicketTask t, String nickName, String authToken, int mode, String errmsg, String errRaw) {
        // 账号未绑定手机号，转交第三方账号手机认证
        doThirdpartyAccountMobileAuth(getLoginType(), getThirdpartyPlatform(), nickName, authToken, errRaw);
    }


    /// ================错误处理===========
    @Override
    public void onNotAllowedAuthenticateOrLogin(int mode, int errno, String errmsg, String errRaw) {
        // mode is logged but not forwarded; errno becomes the code and errRaw the trace id.
        AccountLogger.i("LoginWithQkAppTokenCallback",
                "onNotAllowedAuthenticateOrLogin: " + mode + " " + errno + " " + errmsg + " " + errRaw);
        onLoginFailed(errno, errmsg, errRaw);
    }

    @Override
    public void onAccountRequestNetError(AccountNetRequestTask t, String url, String code, String msg) {
        // Falls back to 0 when parsing fails: "408" gives 408, while null or "err" leaves 0.
        int realCode = 0;
        try {
            realCode = Integer.parseInt(code);
        } catch (Throwable e) {
        }
        // Here the network message goes in the msg slot, and the trace id is empty.
        onLoginFailed(realCode, msg, "");
    }

    @Override
    public void onAccountSDKNotSupportMethod(AccountNetRequestTask t) {
        // -1 with an empty trace id marks a method the SDK does not support.
        onLoginFailed(-1, "Account SDK Not Support Method", "");
    }

    @Override
    public void onApiIsUnavaliable(AccountNetRequestTask t, int httpstatuscode, String errno, String errmsg) {
        // The server error hooks from here on map HTTP status, errno and errmsg by position to
        // code, msg and traceId. They drop any url or raw byte arguments.
        onLoginFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onClientIdUnavaliable(AccountNetRequestTask t, String url, int httpstatuscode, String errno, String errmsg) {
        onLoginFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onClientIsNotAllowedForThisApi(AccountNetRequestTask t, String url, int httpstatuscode, String errno, String errmsg) {
        onLoginFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onDuplicatedParameter(AccountNetRequestTask t, byte[] chars, int httpstatuscode, String errno, String errmsg) {
        onLoginFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask t, int httpstatuscode, String errno, String errmsg) {
        onLoginFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onInternalError(AccountNetRequestTask t, byte[] chars, int httpstatuscode, String errno, String errmsg) {
        onLoginFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onInvalidBusinessParameter(AccountNetRequestTask t, byte[] chars, int httpstatuscode, String errno, String errmsg) {
        onLoginFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onInvalidCliendId(AccountNetRequestTask t, String url, int httpstatuscode, String errno, String errmsg) {
        onLoginFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onInvalidSignature(AccountNetRequestTask t, byte[] chars, int httpstatuscode, String errno, String errmsg) {
        onLoginFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onInvalidSystemParameter(AccountNetRequestTask t, byte[] chars, int httpstatuscode, String errno, String errmsg) {
        onLoginFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onInvalidTimestamp(AccountNetRequestTask t, String url, int httpstatuscode, String errno, String errmsg) {
        onLoginFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onOperationForbidden(AccountNetRequestTask t, int httpstatuscode, String errno, String errmsg) {
        onLoginFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onRepeatedRequest(AccountNetRequestTask t, int httpstatuscode, String errno, String errmsg) {
        onLoginFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onUnknownError(AccountNetRequestTask t, byte[] chars, int httpstatuscode, String errno, String errmsg) {
        onLoginFailed(httpstatuscode, errno, errmsg);
    }

}
