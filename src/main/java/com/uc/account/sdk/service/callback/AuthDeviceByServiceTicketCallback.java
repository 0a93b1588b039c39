/*
 * Funnels every failure notification this class overrides, whether generic or specific to device
 * authentication, into one abstract onRequestFailed taking a code, message and debug text. Success
 * is passed on to onRequestSuccess together with the task. Unlike the login callback, it records
 * no statistics itself and never reads the stored login type or platform. The not-allowed
 * notification is still handled by the base class, which records its statistic and calls the
 * task-free abstract form that subclasses must implement too.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.notification.AuthDeviceByServiceTicketWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

public abstract class AuthDeviceByServiceTicketCallback extends AccountSDKCallback implements AuthDeviceByServiceTicketWatcher {

    @Override
    public void onAccountRequestNetError(AccountNetRequestTask task,
                                         String errorType,
                                         String errorno,
                                         String debug) {
        // Defaults to 0, so a null or non-numeric errorno such as "abc" is reported as 0 instead
        // of throwing.
        int code = 0;
        try {
            code = Integer.parseInt(errorno);
        } catch (Throwable ignore) {

        }
        // errorType is dropped and replaced by a fixed message.
        onRequestFailed(code, "Account Request Net Error", debug);
    }

    @Override
    public void onAccountSDKNotSupportMethod(AccountNetRequestTask task) {
        // -1 and an empty debug string stand for this case, which carries no server code.
        onRequestFailed(-1, "Account SDK Not Support Method", "");
    }

    @Override
    public void onOperationForbidden(AccountNetRequestTask task, int errorno, String errormsg, String debug) {
        // Here and below, the task and any extra argument are dropped, and the server's code,
        // message and debug text pass through unchanged.
        onRequestFailed(errorno, errormsg, debug);
    }

    @Override
    public void onApiIsUnavaliable(AccountNetRequestTask task, int errorno, String errormsg, String debug) {
        onRequestFailed(errorno, errormsg, debug);
    }

    @Override
    public void onClientIsNotAllowedForThisApi(AccountNetRequestTask task, String clientId, int errorno, String errormsg, String debug) {
        onRequestFailed(errorno, errormsg, debug);
    }

    @Override
    public void onClientIdUnavaliable(AccountNetRequestTask task, String invalidValue, int errorno, String errormsg, String debug) {
        onRequestFailed(errorno, errormsg, debug);
    }

    @Override
    public void onInvalidCliendId(AccountNetRequestTask task, String invalidValue, int errorno, String errormsg, String debug) {
        onRequestFailed(errorno, errormsg, debug);
    }

    @Override
    public void onInvalidSignature(AccountNetRequestTask task, byte[] body, int errorno, String errormsg, String debug) {
        onRequestFailed(errorno, errormsg, debug);
    }

    @Override
    public void onInvalidBusinessParameter(AccountNetRequestTask task, byte[] body, int errorno, String errormsg, String debug) {
        onRequestFailed(errorno, errormsg, debug);
    }

    @Override
    public void onInvalidSystemParameter(AccountNetRequestTask task, byte[] body, int errorno, String errormsg, String debug) {
        onRequestFailed(errorno, errormsg, debug);
    }

    @Override
    public void onInvalidTimestamp(AccountNetRequestTask task, String invalidValue, int errorno, String errormsg, String debug) {
        onRequestFailed(errorno, errormsg, debug);
    }

    @Override
    public void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask task, int errorno, String errormsg, String debug) {
        onRequestFailed(errorno, errormsg, debug);
    }

    @Override
    public void onRepeatedRequest(AccountNetRequestTask task, int errorno, String errormsg, String debug) {
        onRequestFailed(errorno, errormsg, debug);
    }

    @Override
    public void onDuplicatedParameter(AccountNetRequestTask task, byte[] body, int errorno, String errormsg, String debug) {
        onRequestFailed(errorno, errormsg, debug);
    }

    @Override
    public void onInternalError(AccountNetRequestTask task, byte[] body, int errorno, String errormsg, String debug) {
        onRequestFailed(errorno, errormsg, debug);
    }

    @Override
    public void onUnknownError(AccountNetRequestTask task, byte[] body, int errorno, String errormsg, String debug) {
        onRequestFailed(errorno, errormsg, debug);
    }

    @Override
    public void onAuthDeviceByServiceTicketWatcherFailed(AccountNetRequestTask task, int errorno, String errormsg, String debug) {
        // This request-specific failure reaches the same hook as the generic ones, so callers can
        // tell it apart only by errorno or errormsg.
        onRequestFailed(errorno, errormsg, debug);
    }

    @Override
    public void onAuthDeviceByServiceTicketSuccess(AccountNetRequestTask task, boolean needSmsCodeAuth, String securityMobile) {
        // Only success keeps the task, so the subclass can inspect the request it belongs to.
        onRequestSuccess(task, needSmsCodeAuth, securityMobile);
    }

    public abstract void onRequestFailed(int errorno, String errormsg, String debug);

    /**
     * needSmsCodeAuth and securityMobile are delivered exactly as the watcher reported them.
     */
    public abstract void onRequestSuccess(AccountNetRequestTask task, boolean needSmsCodeAuth, String securityMobile);
}
