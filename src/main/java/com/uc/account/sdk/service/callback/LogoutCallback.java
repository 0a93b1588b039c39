/*
 * Collapses the request-level error events of the logout watcher into one abstract hook,
 * onLogoutFailed(errorCode, errorTip, third string). Most overrides drop the task and any raw
 * response bytes and forward only an int code plus two strings. As a result, a subclass sees
 * signature, timestamp, client-id, parameter, rate-limit, network and forbidden-operation failures
 * through one method. The order and meaning of the two strings differ by event family, as noted at
 * each call.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.notification.ILogoutWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * 退出登录回调接口
 */
public abstract class LogoutCallback extends AccountSDKCallback implements ILogoutWatcher {

    /**
     * The third argument carries whatever the event supplies: the response text for most errors,
     * the errorTip for the apiOutputStatus-style events, or the exception message for network
     * errors.
     */
    public abstract void onLogoutFailed(int errorCode, String errorTip, String loadByteToString);

    @Override
    public void logoutFailed(AccountNetRequestTask task, int errorCode, String errorTip,
            String loadByteToString) {
        // A direct logout failure; only the code and the two strings reach the subclass, and the
        // task is not passed on.
        onLogoutFailed(errorCode, errorTip, loadByteToString);
    }

    @Override
    public void onApiIsUnavaliable(AccountNetRequestTask task, int errorCode,
            String errorTip, String loadByteToString) {
    }

    @Override
    public void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask task,
            int errorCode, String errorTip, String loadByteToString) {
        onLogoutFailed(errorCode, errorTip, loadByteToString);
    }

    @Override
    public void onInternalError(AccountNetRequestTask task, byte[] data,
            int errorCode, String errorTip, String loadByteToString) {
        onLogoutFailed(errorCode, errorTip, loadByteToString);
    }

    @Override
    public void onInvalidSignature(AccountNetRequestTask task, byte[] data,
            int errorCode, String errorTip, String loadByteToString) {
        onLogoutFailed(errorCode, errorTip, loadByteToString);
    }

    @Override
    public void onInvalidTimestamp(AccountNetRequestTask task, String apiOutputStatus,
            int errorCode, String resultCode, String errorTip) {
        // For this event family, resultCode goes in the errorTip position and errorTip in the
        // third, and apiOutputStatus is not passed on. onInvalidCliendId, onClientIdUnavaliable
        // and onClientIsNotAllowedForThisApi use the same mapping.
        onLogoutFailed(errorCode, resultCode, errorTip);
    }

    @Override
    public void onUnknownError(AccountNetRequestTask task, byte[] data, int errorCode,
            String errorTip, String loadByteToString) {
        onLogoutFailed(errorCode, errorTip, loadByteToString);
    }

    @Override
    public void onInvalidCliendId(AccountNetRequestTask task, String apiOutputStatus,
            int errorCode, String resultCode, String errorTip) {
        onLogoutFailed(errorCode, resultCode, errorTip);
    }

    @Override
    public void onInvalidSystemParameter(AccountNetRequestTask task, byte[] data,
            int errorCode, String errorTip, String loadByteToString) {
        onLogoutFailed(errorCode, errorTip, loadByteToString);
    }

    @Override
    public void onClientIdUnavaliable(AccountNetRequestTask task, String apiOutputStatus,
            int errorCode, String resultCode, String errorTip) {
        onLogoutFailed(errorCode, resultCode, errorTip);
    }

    @Override
    public void onDuplicatedParameter(AccountNetRequestTask task, byte[] data,
            int errorCode, String errorTip, String loadByteToString) {
        onLogoutFailed(errorCode, errorTip, loadByteToString);
    }

    @Override
    public void onClientIsNotAllowedForThisApi(AccountNetRequestTask task,
            String apiOutputStatus, int errorCode, String resultCode, String errorTip) {
        onLogoutFailed(errorCode, resultCode, errorTip);
    }

    @Override
    public void onInvalidBusinessParameter(AccountNetRequestTask task, byte[] data,
            int errorCode, String errorTip, String loadByteToString) {
        onLogoutFailed(errorCode, errorTip, loadByteToString);
    }

    @Override
    public void onRepeatedRequest(AccountNetRequestTask task, int errorCode,
            String errorTip, String loadByteToString) {
        onLogoutFailed(errorCode, errorTip, loadByteToString);
    }

    @Override
    public void onAccountSDKNotSupportMethod(AccountNetRequestTask task) {
        // There is no response to report here, so the hook gets code -1, a fixed message and an
        // empty third string.
        onLogoutFailed(-1, "Account SDK Not Support Method", "");
    }

    @Override
    public void onAccountRequestNetError(AccountNetRequestTask task,
            String loadByteToString, String exception, String exMessage) {
        // Defaults to 0 so the hook still fires when exception is not a number.
        int errcode = 0;
        try{
            // Integer.parseInt throws NumberFormatException for null or non-numeric text, and the
            // catch swallows it; for example "404" gives 404, while "timeout" leaves 0.
            errcode = Integer.parseInt(exception);
        }catch(Throwable t){
        }
        // The fixed text takes the errorTip position and exMessage becomes the third string;
        // loadByteToString is not forwarded.
        onLogoutFailed(errcode, "Account Request Net Error",
                exMessage);
    }

    @Override
    public void onOperationForbidden(AccountNetRequestTask task, int apiOutputStatus,
            String resultCode, String errorTip) {
        // The int apiOutputStatus is used as the error code, and resultCode and errorTip are the
        // two strings.
        onLogoutFailed(apiOutputStatus, resultCode, errorTip);
    }
}
