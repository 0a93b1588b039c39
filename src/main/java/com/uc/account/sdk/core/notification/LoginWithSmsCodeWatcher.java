/*
 * Callback for a successful login with mobile number and SMS code.
 */
package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;

/**
 * Deprecated; its only callback receives a server_t string.
 */
@Deprecated
public interface LoginWithSmsCodeWatcher extends IAccountWatcher {

	/**
	 * 业务使用手机号和验证码方式登录成功
	 * 
	 */
	void onLoginWithSmsCodeSuccess(String server_t);

}
