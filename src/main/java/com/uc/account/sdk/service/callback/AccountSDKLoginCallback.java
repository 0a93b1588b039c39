/*
 * Maps every login-watcher failure notification it overrides onto one abstract onLoginFailed, and
 * the wide success notification onto a narrower abstract onLoginSuccess. Failures go through
 * onLoginFailedInner, which records a failure statistic and then calls the subclass; successes
 * record two statistics first. Most failure handlers take the login type and platform from the
 * values stored with the base-class setters, while onClientNotAllowedThirdpartyName and
 * onLoginSuccess read them from the task. The base class's not-allowed notification is not
 * overridden here, so subclasses still implement its task-free form as well.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.core.notification.ILoginWatcher;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public abstract class AccountSDKLoginCallback extends AccountSDKCallback implements ILoginWatcher {
    @Override
    public void onAccountRequestNetError(AccountNetRequestTask task,
                                         String errorType,
                                         String errorno,
                                         String debug) {
        // Starts at 0, so an errorno that is null or not a number is reported as 0: "503" gives
        // 503, while "timeout" gives 0 because parseInt throws and the catch keeps the default.
        int code = 0;
        try {
            code = Integer.parseInt(errorno);
        } catch (Throwable ignore) {

        }

        // errorType is not forwarded; a fixed message takes the place of errormsg, while the raw
        // debug text is kept.
        onLoginFailedInner(
                task,
                getLoginType(),
                getThirdpartyPlatform(),
                code,
                "Account Request Net Error",
                debug);
    }

    @Override
    public void onAccountSDKNotSupportMethod(AccountNetRequestTask task) {
        // Uses -1 as the code and an empty debug string, since this notification carries neither.
        onLoginFailedInner(
                task,
                getLoginType(),
                getThirdpartyPlatform(),
                -1,
                "Account SDK Not Support Method",
                "");
    }

    @Override
    public void onOperationForbidden(AccountNetRequestTask task,
                                     int errorno,
                                     String errormsg,
                                     String debug) {
        // Server-supplied errorno, errormsg and debug are forwarded unchanged, here and in the
        // handlers below that share this shape.
        onLoginFailedInner(
                task,
                getLoginType(),
                getThirdpartyPlatform(),
                errorno,
                errormsg,
                debug);
    }

    @Override
    public void onApiIsUnavaliable(AccountNetRequestTask task,
                                   int errorno,
                                   String errormsg,
                                   String debug) {
        // The task is used only for the statistic and is never passed to the subclass.
        onLoginFailedInner(
                task,
                getLoginType(),
                getThirdpartyPlatform(),
                errorno,
                errormsg,
                debug);
    }

    @Override
    public void onClientIsNotAllowedForThisApi(AccountNetRequestTask task,
                                               String clientId,
                                               int errorno,
                                               String errormsg,
                                               String debug) {
        // clientId is dropped; only the code, message and debug text reach onLoginFailed.
        onLoginFailedInner(
                task,
                getLoginType(),
                getThirdpartyPlatform(),
                errorno,
                errormsg,
                debug);
    }

    @Override
    public void onClientIdUnavaliable(AccountNetRequestTask task,
                                      String invalidValue,
                                      int errorno,
                                      String errormsg,
                                      String debug) {
        // The invalidValue argument is not passed on, so the subclass sees only the code, message
        // and debug text.
        onLoginFailedInner(
                task,
                getLoginType(),
                getThirdpartyPlatform(),
                errorno,
                errormsg,
                debug);
    }

    @Override
    public void onInvalidCliendId(AccountNetRequestTask task,
                                  String invalidValue,
                                  int errorno,
                                  String errormsg,
                                  String debug) {
        // Same handling as onClientIdUnavaliable, including dropping invalidValue.
        onLoginFailedInner(
                task,
                getLoginType(),
                getThirdpartyPlatform(),
                errorno,
                errormsg,
                debug);
    }

    @Override
    public void onInvalidSignature(AccountNetRequestTask task,
                                   byte[] body,
                                   int errorno,
                                   String errormsg,
                                   String debug) {
        // The response body bytes are ignored, as in every body-carrying failure handler in this
        // class.
        onLoginFailedInner(
                task,
                getLoginType(),
                getThirdpartyPlatform(),
                errorno,
                errormsg,
                debug);
    }

    @Override
    public void onInvalidBusinessParameter(AccountNetRequestTask task,
                                           byte[] body,
                                           int errorno,
                                           String errormsg,
                                           String debug) {
        // The business-parameter and system-parameter notifications differ only in which watcher
        // method is called; both reach the subclass identically.
        onLoginFailedInner(
                task,
                getLoginType(),
                getThirdpartyPlatform(),
                errorno,
                errormsg,
                debug);
    }

    @Override
    public void onInvalidSystemParameter(AccountNetRequestTask task,
                                         byte[] body,
                                         int errorno,
                                         String errormsg,
                                         String debug) {
        onLoginFailedInner(
                task,
                getLoginType(),
                getThirdpartyPlatform(),
                errorno,
                errormsg,
                debug);
    }

    @Override
    public void onInvalidTimestamp(AccountNetRequestTask task,
                                   String invalidValue,
                                   int errorno,
                                   String errormsg,
                                   String debug) {
        // invalidValue is dropped here too.
        onLoginFailedInner(
                task,
                getLoginType(),
                getThirdpartyPlatform(),
                errorno,
                errormsg,
                debug);
    }

    @Override
    public void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask task,
                                               int errorno,
                                               String errormsg,
                                               String debug) {
        // This failure takes the same path as the others, so a subclass can tell it apart only by
        // errorno or errormsg.
        onLoginFailedInner(
                task,
                getLoginType(),
                getThirdpartyPlatform(),
                errorno,
                errormsg,
                debug);
    }

    @Override
    public void onRepeatedRequest(AccountNetRequestTask task,
                                  int errorno,
                                  String errormsg,
                                  String debug) {
        // Nothing here retries or suppresses this notification; it is reported like any other
        // failure.
        onLoginFailedInner(
                task,
                getLoginType(),
                getThirdpartyPlatform(),
                errorno,
                errormsg,
                debug);
    }

    @Override
    public void onDuplicatedParameter(AccountNetRequestTask task,
                                      byte[] body,
                                      int errorno,
                                      String errormsg,
                                      String debug) {
        onLoginFailedInner(
                task,
                getLoginType(),
                getThirdpartyPlatform(),
                errorno,
                errormsg,
                debug);
    }

    @Override
    public void onInternalError(AccountNetRequestTask task,
                                byte[] body,
                                int errorno,
                                String errormsg,
                                String debug) {
        onLoginFailedInner(
                task,
                getLoginType(),
                getThirdpartyPlatform(),
                errorno,
                errormsg,
                debug);
    }

    @Override
    public void onUnknownError(AccountNetRequestTask task,
                               byte[] body,
                               int errorno,
                               String errormsg,
                               String debug) {
        // Forwarded with the server's code like every other failure, not mapped to a fixed value.
        onLoginFailedInner(
                task,
                getLoginType(),
                getThirdpartyPlatform(),
                errorno,
                errormsg,
                debug);
    }

    @Override
    public void onClientNotAllowedThirdpartyName(AccountNetLoginTask task,
                                                 String clientId,
                                                 String platform,
                                                 int errorno,
                                                 String errormsg,
                                                 String debug) {
        // Reads the login type and platform from the login task instead of the stored fields, so
        // they are set even when the setters were never called; the clientId and platform strings
        // are dropped.
        onLoginFailedInner(
                task,
                task.getLoginType(),
                task.getThirdpartyPlatform(),
                errorno,
                errormsg,
                debug);
    }

    // Only the last four string values are forwarded to the subclass.
    @Override
    public void onLoginSuccess(AccountNetLoginTask task,
                               String unusedArg1,
                               String unusedArg2,
                               String unusedArg3,
                               String unusedArg4,
                               String uid,
                               String serviceTicket,
                               String nickname,
                               String avatarUrl,
                               boolean isRegister,
                               String isRealNameByMobile,
                               String thirdpartyList) {
        // Both statistics are recorded before the subclass hook: one with the task and the
        // register flag, one keyed by the task's login type and platform.
        AccountStatAgent.statLoginSuccess(task, isRegister);
        AccountStatAgent.statBizLoginSuccess(task.getLoginType(), task.getThirdpartyPlatform());
        // The four leading string arguments are not forwarded. The uid, ticket, nickname, avatar
        // URL, register flag, real-name flag and third-party list are, with the type and platform
        // taken from the task.
        onLoginSuccess(
                task.getLoginType(),
                task.getThirdpartyPlatform(),
                uid,
                serviceTicket,
                nickname,
                avatarUrl,
                isRegister,
                isRealNameByMobile,
                thirdpartyList);
    }

    /**
     * Subclass hook for success; thirdpartyList arrives as one String, not an array.
     */
    public abstract void onLoginSuccess(LoginType loginType,
                                        ThirdpartyPlatform thirdpartyPlatform,
                                        String uid,
                                        String serviceTicket,
                                        String nickname,
                                        String avatarUrl,
                                        boolean isRegister,
                                        String isRealNameByMobile,
                                        String thirdpartyList);

    /**
     * Subclass hook for every failure routed here; errorno is -1 for an unsupported method and 0
     * when a network error code cannot be parsed.
     */
    public abstract void onLoginFailed(LoginType loginType,
                                       ThirdpartyPlatform thirdpartyPlatform,
                                       int errorno,
                                       String errormsg,
                                       String debug);

    /**
     * Declared final so subclasses cannot bypass the statistic; the stat is recorded before the
     * hook, so it is logged even if onLoginFailed throws.
     */
    protected final void onLoginFailedInner(AccountNetRequestTask task,
                                            LoginType loginType,
                                            ThirdpartyPlatform thirdpartyPlatform,
                                            int errorno,
                                            String errormsg,
                                            String debug) {
        AccountStatAgent.statLoginFail(task, loginType, thirdpartyPlatform, errorno);
        this.onLoginFailed(loginType, thirdpartyPlatform, errorno, errormsg, debug);
    }
}
