/*
 * Funnels events from authenticating an SMS code into two abstract methods. Success goes to
 * onRequestSuccess. A service failure, a network error, an unsupported method and each protocol
 * error all call onRequestFailed with a status int, a string and a message, so a subclass can
 * handle every failure in one place. None of these hooks are final, so a subclass can still
 * override any single case.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.notification.AuthenticateWithSmsCodeWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/** 
 * 验证短信验证码
 */
public abstract class AuthenticateWithSmsCodeCallback extends AccountSDKCallback implements
		AuthenticateWithSmsCodeWatcher {

// 验证短信验证码是否有效底层服务出错回调。
	public abstract void onRequestFailed(int statusCodeFromService, String identity,
			String errorMsg);

	/**
	 * Receives the task and the identity exactly as the success hook got them.
	 */
	public abstract void onRequestSuccess(AccountNetRequestTask task, String identity);

	@Override
	public void onAuthenticateWithSmsCodeFailed(AccountNetRequestTask task, int statusCodeFromService,
			String identity, String errorMsg) {
		onRequestFailed(statusCodeFromService, identity, errorMsg);
	}

	@Override
	public void onAuthenticateWithSmsCodeSuccess(AccountNetRequestTask task, String identity) {
		onRequestSuccess(task, identity);
	}

	@Override
	public void onAccountRequestNetError(AccountNetRequestTask task, String errorType, String errorCode, String errorMsg) {
		// Turns the network error code text into a number for onRequestFailed. For example, "503"
		// gives 503, while "timeout" or null makes parseInt throw, and the code then stays 0.
		int _errorCode =0;
		try {
			_errorCode = Integer.parseInt(errorCode);
		} catch (Throwable e) {
			_errorCode = 0;
		}
		// The second argument is a fixed label rather than an identity, so handlers cannot read an
		// identity from network failures.
		onRequestFailed(_errorCode, "Account Request Net Error", errorMsg);
	}

	@Override
	public void onAccountSDKNotSupportMethod(AccountNetRequestTask task) {
		// -1 marks an unsupported method, and the message is empty because the hook receives none.
		onRequestFailed(-1, "Account SDK Not Support Method", "");
	}

	@Override
	public void onApiIsUnavaliable(AccountNetRequestTask task, int statusCodeFromService,
			String identity, String errorMsg) {
		onRequestFailed(statusCodeFromService, identity, errorMsg);
		
	}

	/**
	 * In the five-argument hooks, the string sent to onRequestFailed is the fourth parameter,
	 * userInfo, and not the one named identity.
	 */
	@Override
	public void onClientIdUnavaliable(AccountNetRequestTask task, String identity,
			int statusCodeFromService, String userInfo, String errorMsg) {
		onRequestFailed(statusCodeFromService, userInfo, errorMsg);
	}

	@Override
	public void onClientIsNotAllowedForThisApi(AccountNetRequestTask task, String identity,
			int statusCodeFromService, String userInfo, String errorMsg) {
		onRequestFailed(statusCodeFromService, userInfo, errorMsg);
	}

	/**
	 * The byte array variants drop the array and forward only the status, userInfo and message.
	 */
	@Override
	public void onDuplicatedParameter(AccountNetRequestTask task, byte[] identity,
			int statusCodeFromService, String userInfo, String errorMsg) {
		onRequestFailed(statusCodeFromService, userInfo, errorMsg);
	}

	/**
	 * The four-argument hooks forward their third parameter as the string argument.
	 */
	@Override
	public void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask task, int statusCodeFromService,
			String identity, String errorMsg) {
		onRequestFailed(statusCodeFromService, identity, errorMsg);
	}

	@Override
	public void onInternalError(AccountNetRequestTask task, byte[] identity,
			int statusCodeFromService, String userInfo, String errorMsg) {
		onRequestFailed(statusCodeFromService, userInfo, errorMsg);
	}

	@Override
	public void onInvalidBusinessParameter(AccountNetRequestTask task, byte[] identity,
			int statusCodeFromService, String userInfo, String errorMsg) {
		onRequestFailed(statusCodeFromService, userInfo, errorMsg);
	}

	@Override
	public void onInvalidCliendId(AccountNetRequestTask task, String identity,
			int statusCodeFromService, String userInfo, String errorMsg) {
		onRequestFailed(statusCodeFromService, userInfo, errorMsg);
	}

	@Override
	public void onInvalidSignature(AccountNetRequestTask task, byte[] identity,
			int statusCodeFromService, String userInfo, String errorMsg) {
		onRequestFailed(statusCodeFromService, userInfo, errorMsg);
	}

	@Override
	public void onInvalidSystemParameter(AccountNetRequestTask task, byte[] identity,
			int statusCodeFromService, String userInfo, String errorMsg) {
		onRequestFailed(statusCodeFromService, userInfo, errorMsg);
	}

	@Override
	public void onInvalidTimestamp(AccountNetRequestTask task, String identity,
			int statusCodeFromService, String userInfo, String errorMsg) {
		onRequestFailed(statusCodeFromService, userInfo, errorMsg);
	}

	@Override
	public void onOperationForbidden(AccountNetRequestTask task, int statusCodeFromService,
			String userInfo, String errorMsg) {
		onRequestFailed(statusCodeFromService, userInfo, errorMsg);
	}

	@Override
	public void onRepeatedRequest(AccountNetRequestTask task, int statusCodeFromService,
			String userInfo, String errorMsg) {
		onRequestFailed(statusCodeFromService, userInfo, errorMsg);
	}

	@Override
	public void onUnknownError(AccountNetRequestTask task, byte[] identity,
			int statusCodeFromService, String userInfo, String errorMsg) {
		onRequestFailed(statusCodeFromService, userInfo, errorMsg);
	}
}
