package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.core.protocol.task.LoginWithMobileAuthTokenTask;

/**
 * Extends ILoginWatcher, so implementers must also handle onLoginSuccess and
 * onClientNotAllowedThirdpartyName. onAuthTokenInvalid additionally carries an error sub-code.
 */
public interface LoginWithAuthTokenWatcher extends ILoginWatcher {
    /**
     * 业务分配的 authToken 不合法
     *
     * @param task
     * @param devId
     * @param msisdn
     * @param devAuthToken
     * @param errorCode
     * @param errorDoc
     * @param errorSubCode
     */
    void onAuthTokenInvalid(LoginWithMobileAuthTokenTask task, String devId, String msisdn, String devAuthToken, int errorCode, String errorDoc, int errorSubCode, String requestUrl);


}
