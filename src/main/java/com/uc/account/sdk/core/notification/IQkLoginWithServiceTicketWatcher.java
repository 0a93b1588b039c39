package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;
import com.uc.account.sdk.core.model.QkLoginResponse;
import com.uc.account.sdk.core.protocol.task.QkLoginWithServiceTicketTask;

/**
 * Callbacks for logging in with a service ticket. Besides success and generic failure, a separate
 * callback fires when the uid has no bound mobile number. That callback passes a key and nickname
 * along with the error details.
 */
public interface IQkLoginWithServiceTicketWatcher extends IAccountWatcher {

    /**
     * 使用业务授权票据进行登录成功
     *
     * @param task
     * @param data
     */
    void onLoginWithServiceTicketSuccess(QkLoginWithServiceTicketTask task, QkLoginResponse.QkLoginData data);

    /**
     * 使用业务授权票据进行登录失败，uid没有绑定手机号码
     *
     * @param task
     * @param key
     * @param nickname
     * @param errorCode
     * @param errorName
     * @param requestUrl
     */
    void onUidNotBindMobile(QkLoginWithServiceTicketTask task, String key, String nickname, int errorCode, String errorName, String requestUrl);

    /**
     * 使用业务授权票据进行登录失败
     *
     * @param task
     * @param errorCode
     * @param errorName
     * @param requestUrl
     */
    void onLoginWithServiceTicketFailed(QkLoginWithServiceTicketTask task, int errorCode, String errorName, String requestUrl);

}
