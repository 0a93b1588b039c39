/*
 * Callback contract for sending the SMS code used when binding a mobile phone, with one success
 * callback and one failure callback.
 */
package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;
import com.uc.account.sdk.core.protocol.task.SendSmsCodeForBindMobilePhoneTask;

/**
 * Success carries only the task; failure adds the error code, name and request URL.
 */
public interface ISendSmsCodeForBindMobilePhoneWatcher extends IAccountWatcher {
    /**
     * 短信验证码发送成功
     */
    void onSendSmsCodeForBindMobilePhoneSuccess(SendSmsCodeForBindMobilePhoneTask task);

    /**
     * 短信验证码发送失败
     * @param task
     * @param errorCode
     * @param errorName
     * @param requestUrl
     */
    void onSendSmsCodeForBindMobilePhoneFailed(SendSmsCodeForBindMobilePhoneTask task, int errorCode, String errorName, String requestUrl);
}
