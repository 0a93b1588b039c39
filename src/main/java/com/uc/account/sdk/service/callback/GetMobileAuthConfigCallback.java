/*
 * Adapts the account SDK's error hooks for the mobile auth config request into two abstract
 * outcomes that subclasses implement: a success that carries the raw config string, and a failure
 * that carries a code, a message and a trace id. Every watcher hook except
 * onNotAllowedAuthenticateOrLogin is final and forwards straight to one of these outcomes.
 * Subclasses therefore see only the pair of abstract methods. The one overridable hook does
 * nothing here.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.notification.GetMobileAuthConfigWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * 获取Mobile接口配置回调。
 */
public abstract class GetMobileAuthConfigCallback extends AccountSDKCallback implements GetMobileAuthConfigWatcher {

    /**
     * Receives the config payload exactly as the task delivered it through
     * onGetAuthConfigSuccess(task, data); this class does no parsing.
     */
    public abstract void onGetAuthConfigSuccess(String data);

    /**
     * Single sink for every failure path below. The code slot holds an HTTP status, a parsed
     * network code or -1. The msg slot holds an errno string or fixed text, and the traceId slot
     * holds the hook's detail string.
     */
    public abstract void onGetAuthConfigFailed(int code, String msg, String traceId);

    @Override
    public final void onAccountRequestNetError(AccountNetRequestTask t, String url, String code,
            String msg) {
        // The network code arrives as a string and defaults to 0, which it keeps when parsing
        // fails: "503" gives 503, while null or "timeout" makes parseInt throw, which leaves 0.
        int eCode = 0;
        try {
            eCode = Integer.parseInt(code);
        } catch (Throwable e) {
        }
        // The fixed text fills the msg slot, and the hook's own message is passed in the traceId
        // slot.
        onGetAuthConfigFailed(eCode, "Account Request Net Error", msg);
    }

    @Override
    public final void onAccountSDKNotSupportMethod(AccountNetRequestTask t) {
        // -1 marks a method the SDK cannot run; there is no detail, so an empty string is passed.
        onGetAuthConfigFailed(-1, "Account SDK Not Support Method", "");
    }

    @Override
    public final void onApiIsUnavaliable(AccountNetRequestTask t, int httpstatuscode, String errno, String errmsg) {
        // Each server error hook from here on maps by position: HTTP status to code, errno to msg
        // and errmsg to traceId. Any url or raw byte arguments are dropped.
        onGetAuthConfigFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public final void onClientIdUnavaliable(AccountNetRequestTask t, String url, int httpstatuscode,
            String errno, String errmsg) {
        onGetAuthConfigFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public final void onClientIsNotAllowedForThisApi(AccountNetRequestTask t, String url, int httpstatuscode,
            String errno, String errmsg) {
        onGetAuthConfigFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public final void onDuplicatedParameter(AccountNetRequestTask t, byte[] chars, int httpstatuscode,
            String errno, String errmsg) {
        onGetAuthConfigFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public final void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask t, int httpstatuscode, String errno,
            String errmsg) {
        onGetAuthConfigFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public final void onInternalError(AccountNetRequestTask t, byte[] chars, int httpstatuscode, String errno,
            String errmsg) {
        onGetAuthConfigFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public final void onInvalidBusinessParameter(AccountNetRequestTask t, byte[] chars, int httpstatuscode,
            String errno, String errmsg) {
        onGetAuthConfigFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public final void onInvalidCliendId(AccountNetRequestTask t, String url, int httpstatuscode, String errno,
            String errmsg) {
        onGetAuthConfigFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public final void onInvalidSignature(AccountNetRequestTask t, byte[] chars, int httpstatuscode, String errno,
            String errmsg) {
        onGetAuthConfigFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public final void onInvalidSystemParameter(AccountNetRequestTask t, byte[] chars, int httpstatuscode,
            String errno, String errmsg) {
        onGetAuthConfigFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public final void onInvalidTimestamp(AccountNetRequestTask t, String url, int httpstatuscode, String errno,
            String errmsg) {
        onGetAuthConfigFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public final void onOperationForbidden(AccountNetRequestTask t, int httpstatuscode, String errno, String errmsg) {
        onGetAuthConfigFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public final void onRepeatedRequest(AccountNetRequestTask t, int httpstatuscode, String errno, String errmsg) {
        onGetAuthConfigFailed(httpstatuscode, errno, errmsg);
    }

    @Override
    public final void onUnknownError(AccountNetRequestTask t, byte[] chars, int httpstatuscode, String errno,
            String errmsg) {
        onGetAuthConfigFailed(httpstatuscode, errno, errmsg);
    }

    /**
     * Left empty and non-final, so this path reaches neither outcome unless a subclass overrides
     * it.
     */
    @Override
    public void onNotAllowedAuthenticateOrLogin(int mode, int errno, String errmsg, String errRaw) {
    }

    /**
     * Unwraps the task-level success to the data-only overload, which hides the task from
     * subclasses.
     */
    @Override
    public final void onGetAuthConfigSuccess(AccountNetRequestTask t, String data) {
        onGetAuthConfigSuccess(data);
    }

    /**
     * Applies the same positional mapping as the error hooks above.
     */
    @Override
    public final void onGetAuthConfigFailed(AccountNetRequestTask t, int httpstatuscode, String errno,
            String errmsg) {
        onGetAuthConfigFailed(httpstatuscode, errno, errmsg);
    }
}
