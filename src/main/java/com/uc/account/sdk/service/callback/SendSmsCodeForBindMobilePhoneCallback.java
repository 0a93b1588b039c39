/*
 * Gives subclasses one mandatory hook, onSendSmsCodeForBindMobilePhoneComplete, for the end of a
 * request that sends an SMS code to a phone number being bound. Success goes through
 * onSendSmsCodeSuccess. Every failure, whether from the bind watcher or a generic request error,
 * goes through onSendSmsCodeFailed. By default both just call the completion hook, so a subclass
 * that must tell success from failure overrides one of them. The task and raw response bytes go no
 * further than these overrides.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.notification.ISendSmsCodeForBindMobilePhoneWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.task.SendSmsCodeForBindMobilePhoneTask;

/**
 * 发送短信验证码接口，发送一个短信验证码到用户输入的手机号码里面<br/>
 */
public abstract class SendSmsCodeForBindMobilePhoneCallback extends AccountSDKCallback implements ISendSmsCodeForBindMobilePhoneWatcher {

    /**
     * The default success and failure methods call this once per event with no arguments, so it
     * carries no outcome.
     */
    public abstract void onSendSmsCodeForBindMobilePhoneComplete();
    
    @Override
    public void onSendSmsCodeForBindMobilePhoneFailed(
            SendSmsCodeForBindMobilePhoneTask task, int envStatus,
            String nextProcessApi, String nextProcessJs) {
        // envStatus becomes the error code, and nextProcessApi and nextProcessJs become the two
        // strings.
        onSendSmsCodeFailed(envStatus, nextProcessApi, nextProcessJs);
    }

    /**
     * The default ignores all three arguments and only signals completion; override this method to
     * read the code and text.
     */
    public void onSendSmsCodeFailed(int errorCode, String nextProcess, String errorTip){
        onSendSmsCodeForBindMobilePhoneComplete();
    }
    
    /**
     * An override that does not call super stops onSendSmsCodeForBindMobilePhoneComplete from
     * being called on success.
     */
    public void onSendSmsCodeSuccess(){
        onSendSmsCodeForBindMobilePhoneComplete();
    }
    
    @Override
    public void onSendSmsCodeForBindMobilePhoneSuccess(
            SendSmsCodeForBindMobilePhoneTask task) {
        // The task is not passed on, so success carries no data to the subclass.
        onSendSmsCodeSuccess();
    }

    @Override
    public void onApiIsUnavaliable(AccountNetRequestTask task, int errorCode,
            String errorTip, String nextProcessJs) {
        // errorTip goes in the nextProcess position and nextProcessJs in the errorTip position, as
        // for the other generic request errors below that take the same arguments.
        onSendSmsCodeFailed(errorCode, errorTip, nextProcessJs);
    }

    @Override
    public void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask task,
            int errorCode, String errorTip, String nextProcessJs) {
        onSendSmsCodeFailed(errorCode, errorTip, nextProcessJs);
    }

    @Override
    public void onInternalError(AccountNetRequestTask task, byte[] data,
            int errorCode, String errorTip, String nextProcessJs) {
        onSendSmsCodeFailed(errorCode, errorTip, nextProcessJs);
    }

    @Override
    public void onInvalidSignature(AccountNetRequestTask task, byte[] data,
            int errorCode, String errorTip, String nextProcessJs) {
        onSendSmsCodeFailed(errorCode, errorTip, nextProcessJs);
    }

    @Override
    public void onInvalidTimestamp(AccountNetRequestTask task, String apiOutputStatus,
            int envStatus, String nextProcessApi, String nextProcessJs) {
        // envStatus is used as the code, and apiOutputStatus is not passed on.
        onSendSmsCodeFailed(envStatus, nextProcessApi, nextProcessJs);
    }

    @Override
    public void onUnknownError(AccountNetRequestTask task, byte[] data, int errorCode,
            String errorTip, String nextProcessJs) {
        onSendSmsCodeFailed(errorCode, errorTip, nextProcessJs);
    }

    @Override
    public void onInvalidCliendId(AccountNetRequestTask task, String apiOutputStatus,
            int errorCode, String nextProcessApi, String nextProcessJs) {
        onSendSmsCodeFailed(errorCode, nextProcessApi, nextProcessJs);
    }

    @Override
    public void onInvalidSystemParameter(AccountNetRequestTask task, byte[] data,
            int errorCode, String errorTip, String nextProcessJs) {
        onSendSmsCodeFailed(errorCode, errorTip, nextProcessJs);
    }

    @Override
    public void onClientIdUnavaliable(AccountNetRequestTask task, String apiOutputStatus,
            int errorCode, String nextProcessApi, String nextProcessJs) {
        onSendSmsCodeFailed(errorCode, nextProcessApi, nextProcessJs);
    }

    @Override
    public void onDuplicatedParameter(AccountNetRequestTask task, byte[] data,
            int errorCode, String errorTip, String nextProcessJs) {
        onSendSmsCodeFailed(errorCode, errorTip, nextProcessJs);
    }

    @Override
    public void onClientIsNotAllowedForThisApi(AccountNetRequestTask task,
            String apiOutputStatus, int errorCode, String nextProcessApi,
            String nextProcessJs) {
        onSendSmsCodeFailed(errorCode, nextProcessApi, nextProcessJs);
    }

    @Override
    public void onInvalidBusinessParameter(AccountNetRequestTask task, byte[] data,
            int errorCode, String errorTip, String nextProcessJs) {
        onSendSmsCodeFailed(errorCode, errorTip, nextProcessJs);
    }

    @Override
    public void onRepeatedRequest(AccountNetRequestTask task, int errorCode,
            String errorTip, String nextProcessJs) {
        onSendSmsCodeFailed(errorCode, errorTip, nextProcessJs);
    }

    @Override
    public void onNotAllowedAuthenticateOrLogin(int errorCode, int envStatus,
            String errorTip, String apiOutputStatus) {
        // envStatus, not errorCode, becomes the code, and apiOutputStatus is passed as the last
        // string.
        onSendSmsCodeFailed(envStatus, errorTip, apiOutputStatus);
        
    }

    @Override
    public void onAccountSDKNotSupportMethod(AccountNetRequestTask task) {
        // Uses a fixed code of -1 and a fixed message, with an empty last string.
        onSendSmsCodeFailed(-1, "Account SDK Not Support Method", "");
    }

    @Override
    public void onAccountRequestNetError(AccountNetRequestTask task,
            String subCommand, String exception, String exceptionMsg) {
        // A parse failure on null or non-numeric exception text is swallowed and leaves 0; for
        // example "408" gives 408.
        int errcode = 0;
        try{
            errcode = Integer.parseInt(exception);
        }catch(Throwable t){
        }
        // subCommand is not passed on; the fixed message takes the nextProcess position and
        // exceptionMsg the errorTip position.
        onSendSmsCodeFailed(errcode, "Account Request Net Error",
                exceptionMsg);
    }

    @Override
    public void onOperationForbidden(AccountNetRequestTask task, int envStatus,
            String errorTip, String nextProcessApi) {
        // envStatus serves as the code, with errorTip and nextProcessApi as the two strings.
        onSendSmsCodeFailed(envStatus, errorTip, nextProcessApi);
    }
}
