/*
 * Reduces a profile refresh to one completion signal with no arguments. Success and every routed
 * failure end in onGetProfileComplete, so an implementation learns only that the request finished.
 * Failure details reach onGetProfileFailed first, which a subclass can override to read the code,
 * message and trace id before completion. The task-level success hook discards all of its
 * arguments. onNotAllowedAuthenticateOrLogin is empty, so that path never completes.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.notification.GetProfileWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * 获取用户信息回调。
 */
public abstract class GetProfileCallback extends AccountSDKCallback implements GetProfileWatcher {

    /**
     * Fires the same way for both outcomes; telling them apart requires overriding the two methods
     * below.
     */
    public abstract void onGetProfileComplete();

    /**
     * Overload with no arguments, separate from the four-argument watcher hook of the same name.
     */
    public void onGetProfileSuccess() {
        onGetProfileComplete();
    }

    /**
     * By default drops the failure details before completing; override to inspect them.
     */
    public void onGetProfileFailed(int code, String msg, String traceId) {
        onGetProfileComplete();
    }
    /**
     * On success, the status, errno and errmsg are all ignored.
     */
    @Override
    public void onGetProfileSuccess(AccountNetRequestTask t, int httpstatuscode, String errno, String errmsg) {
        onGetProfileSuccess();
    }

    @Override
    public void onGetProfileFailed(AccountNetRequestTask t, int httpstatuscode, String errno, String errmsg) {
        // Maps httpstatuscode, errno and errmsg onto code, msg and traceId in that order.
        onGetProfileFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onAccountRequestNetError(AccountNetRequestTask t, String url, String code, String msg) {
        // Falls back to 0 when parsing fails: "404" yields 404, while null or non-digit text
        // leaves 0.
        int eCode = 0;
        try {
            eCode = Integer.parseInt(code);
        } catch (Throwable e) {
        }
        // The fixed text fills msg, and the network message fills traceId.
        onGetProfileFailed(eCode, "Account Request Net Error", msg);
    }

    @Override
    public void onAccountSDKNotSupportMethod(AccountNetRequestTask t) {
        // -1 with an empty trace id marks a method the SDK does not support.
        onGetProfileFailed(-1, "Account SDK Not Support Method", "");
    }

    @Override
    public void onApiIsUnavaliable(AccountNetRequestTask t, int httpstatuscode, String errno, String errmsg) {
        // The error hooks from here on map status, errno and errmsg by position and drop any url
        // or byte arguments.
        onGetProfileFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onClientIdUnavaliable(AccountNetRequestTask t, String url, int httpstatuscode, String errno,
            String errmsg) {
        onGetProfileFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onClientIsNotAllowedForThisApi(AccountNetRequestTask t, String url, int httpstatuscode, String errno,
            String errmsg) {
        onGetProfileFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onDuplicatedParameter(AccountNetRequestTask t, byte[] chars, int httpstatuscode, String errno,
            String errmsg) {
        onGetProfileFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask t, int httpstatuscode, String errno, String errmsg) {
        onGetProfileFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onInternalError(AccountNetRequestTask t, byte[] chars, int httpstatuscode, String errno,
            String errmsg) {
        onGetProfileFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onInvalidBusinessParameter(AccountNetRequestTask t, byte[] chars, int httpstatuscode, String errno,
            String errmsg) {
        onGetProfileFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onInvalidCliendId(AccountNetRequestTask t, String url, int httpstatuscode, String errno, String errmsg) {
        onGetProfileFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onInvalidSignature(AccountNetRequestTask t, byte[] chars, int httpstatuscode, String errno,
            String errmsg) {
        onGetProfileFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onInvalidSystemParameter(AccountNetRequestTask t, byte[] chars, int httpstatuscode, String errno,
            String errmsg) {
        onGetProfileFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onInvalidTimestamp(AccountNetRequestTask t, String url, int httpstatuscode, String errno, String errmsg) {
        onGetProfileFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onOperationForbidden(AccountNetRequestTask t, int httpstatuscode, String errno, String errmsg) {
        onGetProfileFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onRepeatedRequest(AccountNetRequestTask t, int httpstatuscode, String errno, String errmsg) {
        onGetProfileFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public void onUnknownError(AccountNetRequestTask t, byte[] chars, int httpstatuscode, String errno,
            String errmsg) {
        onGetProfileFailed(httpstatuscode, errno, errmsg);
    }

    /**
     * Empty, so this path reaches neither onGetProfileFailed nor onGetProfileComplete unless a
     * subclass overrides it.
     */
    @Override
    public void onNotAllowedAuthenticateOrLogin(int mode, int errno, String errmsg, String errRaw) {
    }
}
