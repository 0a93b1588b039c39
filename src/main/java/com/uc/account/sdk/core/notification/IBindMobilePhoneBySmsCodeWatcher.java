/*
 * Callback contract for binding a mobile phone with an SMS code, reporting success or failure of
 * the bind task.
 */
package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;
import com.uc.account.sdk.core.protocol.task.BindMobilePhoneBySmsCodeTask;

/**
 * The failure callback carries an error code and description, but no request URL.
 */
public interface IBindMobilePhoneBySmsCodeWatcher extends IAccountWatcher {
    /**
     * 使用短信验证码绑定手机成功
     *
     * @param task
     */
    void onBindMobilePhoneBySmsCodeSuccess(BindMobilePhoneBySmsCodeTask task);

    /**
     * 使用短信验证码绑定手机错误
     *
     * @param task
     * @param errorCode
     * @param errorDoc
     */
    void onBindMobilePhoneBySmsCodeFail(BindMobilePhoneBySmsCodeTask task, int errorCode, String errorDoc);


}
