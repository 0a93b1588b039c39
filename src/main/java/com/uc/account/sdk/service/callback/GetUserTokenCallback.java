/*
 * Turns the result of a user token request into two abstract outcomes: the token data string on
 * success, or a code, message and trace id on failure. The task-level success and failure hooks
 * and every SDK error hook forward to exactly one of these per call, including
 * onNotAllowedAuthenticateOrLogin. No method is final, so a subclass may also override a single
 * hook.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.notification.GetUserTokenWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * 获取用户Token回调。
 */
public abstract class GetUserTokenCallback extends AccountSDKCallback implements GetUserTokenWatcher {

    /**
     * Receives the data string as the task delivered it, unparsed.
     */
    public abstract void onGetUserTokenSuccess(String data);

    /**
     * Shared failure sink. Depending on the calling hook, code is an HTTP status, a parsed network
     * code, an int errno or -1.
     */
    public abstract void onGetUserTokenFailed(int code, String msg, String traceId);

    @Override
    public void onGetUserTokenSuccess(AccountNetRequestTask t, String data) {
        // The task argument is dropped before the data reaches the subclass.
        onGetUserTokenSuccess(data);
    }

    @Override
    public void onGetUserTokenFailed(AccountNetRequestTask t, int httpstatuscode, String errno,
            String errmsg) {
        // httpstatuscode, errno and errmsg fill code, msg and traceId in that order.
        onGetUserTokenFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onAccountRequestNetError(AccountNetRequestTask t, String url, String code,
            String msg) {
        // The default of 0 survives a failed parse: "500" gives 500, while null or non-numeric
        // text gives 0.
        int eCode = 0;
        try {
            eCode = Integer.parseInt(code);
        } catch (Throwable e) {
        }
        // The fixed text becomes msg, and the network message is passed as traceId.
        onGetUserTokenFailed(eCode, "Account Request Net Error", msg);
    }

    @Override
    public void onAccountSDKNotSupportMethod(AccountNetRequestTask t) {
        // -1 with empty detail marks a method the SDK does not support.
        onGetUserTokenFailed(-1, "Account SDK Not Support Method", "");
    }

    @Override
    public void onApiIsUnavaliable(AccountNetRequestTask t, int httpstatuscode, String errno, String errmsg) {
        // The remaining server error hooks use the same positional mapping and ignore url and raw
        // byte arguments.
        onGetUserTokenFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onClientIdUnavaliable(AccountNetRequestTask t, String url, int httpstatuscode, String errno,
            String errmsg) {
        onGetUserTokenFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onClientIsNotAllowedForThisApi(AccountNetRequestTask t, String url, int httpstatuscode,
            String errno, String errmsg) {
        onGetUserTokenFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onDuplicatedParameter(AccountNetRequestTask t, byte[] chars, int httpstatuscode, String errno,
            String errmsg) {
        onGetUserTokenFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask t, int httpstatuscode, String errno,
            String errmsg) {
        onGetUserTokenFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onInternalError(AccountNetRequestTask t, byte[] chars, int httpstatuscode, String errno,
            String errmsg) {
        onGetUserTokenFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onInvalidBusinessParameter(AccountNetRequestTask t, byte[] chars, int httpstatuscode,
            String errno, String errmsg) {
        onGetUserTokenFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onInvalidCliendId(AccountNetRequestTask t, String url, int httpstatuscode, String errno,
            String errmsg) {
        onGetUserTokenFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onInvalidSignature(AccountNetRequestTask t, byte[] chars, int httpstatuscode, String errno,
            String errmsg) {
        onGetUserTokenFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onInvalidSystemParameter(AccountNetRequestTask t, byte[] chars, int httpstatuscode,
            String errno, String errmsg) {
        onGetUserTokenFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onInvalidTimestamp(AccountNetRequestTask t, String url, int httpstatuscode, String errno,
            String errmsg) {
        onGetUserTokenFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onOperationForbidden(AccountNetRequestTask t, int httpstatuscode, String errno, String errmsg) {
        onGetUserTokenFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onRepeatedRequest(AccountNetRequestTask t, int httpstatuscode, String errno, String errmsg) {
        onGetUserTokenFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onUnknownError(AccountNetRequestTask t, byte[] chars, int httpstatuscode, String errno,
            String errmsg) {
        onGetUserTokenFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onNotAllowedAuthenticateOrLogin(int mode, int errno, String errmsg, String errRaw) {
        // Unlike GetMobileAuthConfigCallback, this path reports a failure. errno becomes the code,
        // errmsg the message and errRaw the trace id, while mode is dropped.
        onGetUserTokenFailed(errno, errmsg, errRaw);
    }
}
