/*
 * Adapts the watcher events for submitting an account-destroy request without a captcha into two
 * abstract methods. Success goes to onRequestSuccess with the task. A service failure, a network
 * error, an unsupported method and most protocol errors call onRequestFailed with an int status, a
 * tip string and a message. Network errors parse their code text into an int. Every hook can be
 * overridden.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.notification.DestroyWithoutCaptchaWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/** 
 * 提交不带验证码的注销请求的回调。
 */
public abstract class DestroyWithoutCaptchaCallback extends AccountSDKCallback implements DestroyWithoutCaptchaWatcher {

	public abstract void onRequestFailed(int statusCodeFromService, String csErrorTip,
			String errorMsg);

	/**
	 * Receives only the task; no response data is passed on success.
	 */
	public abstract void onRequestSuccess(AccountNetRequestTask task);


	@Override
	public void onAccountRequestNetError(AccountNetRequestTask task, String statusCodeFromHttpLayer,
			String statusCodeFromNetwork, String contentFromHttpLayer) {
		// The code is parsed from statusCodeFromNetwork, and statusCodeFromHttpLayer is not used.
		// For example, "500" gives 500, while empty, null or non-numeric text throws inside
		// parseInt and leaves 0.
		int errorCode =0;
		try {
			errorCode = Integer.parseInt(statusCodeFromNetwork);
		} catch (Throwable e) {
			errorCode = 0;
		}
		// The HTTP layer content becomes the error message, and a fixed label fills the tip.
		onRequestFailed(errorCode, "Account Request Net Error", contentFromHttpLayer);
	}

	@Override
	public void onAccountSDKNotSupportMethod(AccountNetRequestTask task) {
		// -1 with an empty message marks a method the SDK does not support.
		onRequestFailed(-1, "Account SDK Not Support Method", "");
	}

	@Override
	public void onApiIsUnavaliable(AccountNetRequestTask task, int statusCodeFromService,
			String csErrorStatus, String errorMsg) {
	}

	@Override
	public void onClientIdUnavaliable(AccountNetRequestTask task, String csErrorStatus,
			int clientErrStatus, String clientErrMsg, String clientErrTitle) {
		// The client-id hooks forward the client status, message and title; csErrorStatus is
		// dropped.
		onRequestFailed(clientErrStatus, clientErrMsg, clientErrTitle);
	}

	@Override
	public void onClientIsNotAllowedForThisApi(AccountNetRequestTask task, String csErrorStatus,
			int clientErrStatus, String clientErrMsg, String clientErrTitle) {
		onRequestFailed(clientErrStatus, clientErrMsg, clientErrTitle);
	}

	@Override
	public void onDestroyWithoutCaptchaFailed(AccountNetRequestTask task, int statusCodeFromService, String csErrorTip,
			String errorMsg) {
		// Failures reported by the destroy request itself are passed through unchanged.
		onRequestFailed(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onDestroyWithoutCaptchaSuccess(AccountNetRequestTask task) {
		onRequestSuccess(task);
	}

	@Override
	public void onDuplicatedParameter(AccountNetRequestTask task, byte[] csErrorStatus,
			int clientErrStatus, String clientErrMsg, String clientErrTitle) {
		// The byte array status is ignored.
		onRequestFailed(clientErrStatus, clientErrMsg, clientErrTitle);
	}

	@Override
	public void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask task, int statusCodeFromService,
			String csErrorStatus, String errorMsg) {
		// The four-argument hooks pass their third parameter as the tip.
		onRequestFailed(statusCodeFromService, csErrorStatus, errorMsg);
	}

	@Override
	public void onInternalError(AccountNetRequestTask task, byte[] csErrorStatus, int statusCodeFromService,
			String csErrorTip, String errorMsg) {
		onRequestFailed(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onInvalidBusinessParameter(AccountNetRequestTask task, byte[] csErrorStatus,
			int statusCodeFromService, String csErrorTip, String errorMsg) {
		onRequestFailed(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onInvalidCliendId(AccountNetRequestTask task, String csErrorStatus, int statusCodeFromService,
			String csErrorTip, String errorMsg) {
		onRequestFailed(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onInvalidSignature(AccountNetRequestTask task, byte[] csErrorStatus, int statusCodeFromService,
			String csErrorTip, String errorMsg) {
		onRequestFailed(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onInvalidSystemParameter(AccountNetRequestTask task, byte[] cByteserrorStatus,
			int statusCodeFromService, String csErrorTip, String errorMsg) {
		// The byte array is ignored here too; only the int status, tip and message are forwarded.
		onRequestFailed(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onInvalidTimestamp(AccountNetRequestTask task, String csErrorStatus, int statusCodeFromService,
			String csErrorTip, String errorMsg) {
		onRequestFailed(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onOperationForbidden(AccountNetRequestTask task, int statusCodeFromService, String csErrorTip,
			String errorMsg) {
		onRequestFailed(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onRepeatedRequest(AccountNetRequestTask task, int statusCodeFromService, String csErrorTip,
			String errorMsg) {
		onRequestFailed(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onUnknownError(AccountNetRequestTask task, byte[] cByteserrorStatus, int statusCodeFromService,
			String csErrorTip, String errorMsg) {
		onRequestFailed(statusCodeFromService, csErrorTip, errorMsg);
	}

}
