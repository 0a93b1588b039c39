/*
 * Turns the watcher events for binding a phone with an SMS code into a single completion signal.
 * Success goes through onBindMobilePhoneSuccess and every error hook goes through
 * onBindMobilePhoneFail. Both call the abstract onBindMobilePhoneBySmsCodeComplete by default. A
 * subclass that overrides neither learns only that the flow ended, not how it ended. An override
 * of either method that does not call super skips the completion call.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.notification.IBindMobilePhoneBySmsCodeWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.task.BindMobilePhoneBySmsCodeTask;

/** 
 * 用户采用短信验证码绑定手机号的回调
 */
public abstract class BindMobilePhoneBySmsCodeCallback extends AccountSDKCallback implements IBindMobilePhoneBySmsCodeWatcher {

	/**
	 * Called by both default outcome methods; it takes no arguments, so it cannot tell success
	 * from failure.
	 */
	public abstract void onBindMobilePhoneBySmsCodeComplete();
	
	@Override
	public void onAccountRequestNetError(AccountNetRequestTask task, String statusCodeFromHttpLayer,
			String hintMsg, String errorMsg) {
		// The number is parsed from hintMsg, not from statusCodeFromHttpLayer. For example, "404"
		// gives 404, while non-numeric or null text leaves 0.
		int statusCode = 0;
		try {
			statusCode = Integer.parseInt(hintMsg);
		} catch (Throwable e) {
			statusCode = 0;
		}
		// The hook's own name is passed as the tip string, so an overriding onBindMobilePhoneFail
		// can tell this path apart.
		onBindMobilePhoneFail(statusCode ,"onAccountRequestNetError", errorMsg);
	}

	@Override
	public void onAccountSDKNotSupportMethod(AccountNetRequestTask task) {
		// -1 marks an unsupported method, and the message is empty.
		onBindMobilePhoneFail(-1 ,"onAccountSDKNotSupportMethod", "");
	}

	@Override
	public void onApiIsUnavaliable(AccountNetRequestTask task, int statusCodeFromService,
			String csErrorStatus, String errorMsg) {
		onBindMobilePhoneFail(statusCodeFromService ,csErrorStatus, errorMsg);
	}

	@Override
	public void onBindMobilePhoneBySmsCodeFail(BindMobilePhoneBySmsCodeTask task, int statusCodeFromService,
			String errorMsg) {
		// The service's errorMsg lands in the tip argument and the message argument is empty.
		onBindMobilePhoneFail(statusCodeFromService ,errorMsg, "");
	}

	@Override
	public void onBindMobilePhoneBySmsCodeSuccess(BindMobilePhoneBySmsCodeTask task) {
		onBindMobilePhoneSuccess();
	}
	
	/**
	 * This is the success extension point: an override keeps the completion callback only if it
	 * calls super.
	 */
	public void onBindMobilePhoneSuccess() {
		onBindMobilePhoneBySmsCodeComplete();
	}
	
	/**
	 * This is the failure extension point, which gets the status, a tip string and a message; the
	 * default throws them away and only signals completion.
	 */
	public void onBindMobilePhoneFail(int statusCodeFromService,
			String csErrorStatus, String errorMsg) {
		onBindMobilePhoneBySmsCodeComplete();
	}

	@Override
	public void onClientIdUnavaliable(AccountNetRequestTask task, String csErrorStatus,
			int clientErrStatus, String clientErrMsg, String clientErrTitle) {
		// The client-id hooks forward the client error status, message and title; csErrorStatus is
		// not passed on.
		onBindMobilePhoneFail(clientErrStatus, clientErrMsg, clientErrTitle);
	}

	@Override
	public void onClientIsNotAllowedForThisApi(AccountNetRequestTask task, String csErrorStatus,
			int clientErrStatus, String clientErrMsg, String clientErrTitle) {
		onBindMobilePhoneFail(clientErrStatus, clientErrMsg, clientErrTitle);
	}

	@Override
	public void onDuplicatedParameter(AccountNetRequestTask task, byte[] csErrorStatus,
			int clientErrStatus, String clientErrMsg, String clientErrTitle) {
		// The byte array is dropped; only the client status, message and title go on.
		onBindMobilePhoneFail(clientErrStatus, clientErrMsg, clientErrTitle);
	}

	@Override
	public void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask task, int statusCodeFromService,
			String csErrorStatus, String errorMsg) {
		// The four-argument hooks pass their third parameter as the tip.
		onBindMobilePhoneFail(statusCodeFromService, csErrorStatus, errorMsg);
	}

	@Override
	public void onInternalError(AccountNetRequestTask task, byte[] csErrorStatus, int statusCodeFromService,
			String csErrorTip, String errorMsg) {
		onBindMobilePhoneFail(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onInvalidBusinessParameter(AccountNetRequestTask task, byte[] csErrorStatus,
			int statusCodeFromService, String csErrorTip, String errorMsg) {
		onBindMobilePhoneFail(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onInvalidCliendId(AccountNetRequestTask task, String csErrorStatus,
			int statusCodeFromService, String csErrorTip, String errorMsg) {
		onBindMobilePhoneFail(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onInvalidSignature(AccountNetRequestTask task, byte[] csErrorStatus, int statusCodeFromService,
			String csErrorTip, String errorMsg) {
		onBindMobilePhoneFail(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onInvalidSystemParameter(AccountNetRequestTask task, byte[] csErrorStatus,
			int statusCodeFromService, String csErrorTip, String errorMsg) {
		onBindMobilePhoneFail(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onInvalidTimestamp(AccountNetRequestTask task, String csErrorStatus, int statusCodeFromService,
			String csErrorTip, String errorMsg) {
		onBindMobilePhoneFail(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onNotAllowedAuthenticateOrLogin(int statusCodeFromService, int statusCode, String serviceTicket, String errorMsg) {
		// Uses the second int, statusCode, rather than statusCodeFromService, and passes the
		// service ticket as the tip string.
		onBindMobilePhoneFail(statusCode, serviceTicket, errorMsg);
	}

	@Override
	public void onOperationForbidden(AccountNetRequestTask task, int statusCodeFromService, String csErrorTip,
			String errorMsg) {
		onBindMobilePhoneFail(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onRepeatedRequest(AccountNetRequestTask task, int statusCodeFromService, String csErrorTip,
			String errorMsg) {
		onBindMobilePhoneFail(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onUnknownError(AccountNetRequestTask task, byte[] csErrorStatus, int statusCodeFromService,
			String csErrorTip, String errorMsg) {
		onBindMobilePhoneFail(statusCodeFromService, csErrorTip, errorMsg);
	}
}
