/*
 * Turns the result of a profile lookup by app token into one abstract completion call, which
 * receives the profile data on success or null on failure. The watcher's success and failure hooks
 * and every SDK error hook funnel into onGetProfileSuccess or onGetProfileFailed, and both of
 * these call onGetProfileComplete. Subclasses that need the failure code, message or trace id
 * override onGetProfileFailed instead of relying on the null. No method is final, so any single
 * hook can be replaced.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.model.QkProfileResponse;
import com.uc.account.sdk.core.notification.IGetProfileByAppTokenWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.task.QkGetProfileByAppTokenTask;

/**
 * QK - 通过AppToken获取用户信息
 */
public abstract class GetProfileByAppTokenCallback extends AccountSDKCallback implements IGetProfileByAppTokenWatcher {

    /**
     * Failures arrive here as null, so implementations must check for null before reading profile
     * fields.
     */
    public abstract void onGetProfileComplete(QkProfileResponse.ProfileData data);

    /**
     * Overridable success step; by default it only forwards the data.
     */
    public void onGetProfileSuccess(QkProfileResponse.ProfileData data) {
        onGetProfileComplete(data);
    }

    /**
     * Overridable failure step. By default it discards code, msg and traceId and reports
     * completion with null.
     */
    public void onGetProfileFailed(int code, String msg, String traceId) {
        onGetProfileComplete(null);
    }

    // ---------------- 实现 IGetProfileByAppTokenWatcher ---------------
    @Override
    public void onGetProfileByAppTokenSuccess(QkGetProfileByAppTokenTask t, QkProfileResponse.ProfileData data) {
        // The task argument is dropped; only the profile data moves on.
        onGetProfileSuccess(data);
    }

    @Override
    public void onGetProfileByAppTokenFailed(QkGetProfileByAppTokenTask t, int code, String msg, String traceId) {
        // Code, message and trace id already arrive in the order onGetProfileFailed expects, so
        // they pass through unchanged.
        onGetProfileFailed(code, msg, traceId);
    }

    // ---------------- 实现 AccountSDK错误码 ---------------

    @Override
    public void onAccountRequestNetError(AccountNetRequestTask t, String url, String code, String msg) {
        // Parses the network code string with 0 as the fallback: "502" becomes 502, while null or
        // "abc" throws inside the try and leaves 0.
        int eCode = 0;
        try {
            eCode = Integer.parseInt(code);
        } catch (Throwable e) {
        }
        // The fixed text becomes msg, and the hook's message travels in the traceId slot.
        onGetProfileFailed(eCode, "Account Request Net Error", msg);
    }

    @Override
    public void onAccountSDKNotSupportMethod(AccountNetRequestTask t) {
        // -1 with an empty trace id marks an SDK method that is not supported.
        onGetProfileFailed(-1, "Account SDK Not Support Method", "");
    }

    @Override
    public void onApiIsUnavaliable(AccountNetRequestTask t, int httpstatuscode, String errno, String errmsg) {
        // The server error hooks below map HTTP status, errno and errmsg by position to code, msg
        // and traceId. They ignore any url or raw byte arguments.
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
    public void onInvalidTimestamp(AccountNetRequestTask t, String url, int httpstatuscode, String errno,
                                   String errmsg) {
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

    @Override
    public void onNotAllowedAuthenticateOrLogin(int mode, int errno, String errmsg, String errRaw) {
        // Here the int errno becomes the code and errRaw the trace id; mode is not passed on.
        onGetProfileFailed(errno, errmsg, errRaw);
    }
}
