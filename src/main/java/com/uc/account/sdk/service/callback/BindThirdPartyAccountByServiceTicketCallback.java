/*
 * Adapts the watcher events for binding a third-party account by service ticket into two abstract
 * methods. Success goes to onRequestSuccess, which receives the response Data. Most error hooks
 * forward a status, a tip and a message to onRequestFailed. Network errors first turn their code
 * text into an int, and an unsupported method reports -1. No hook here is final, so a subclass can
 * override any single case.
 */
package com.uc.account.sdk.service.callback;

import com.uc.account.sdk.core.model.BindThirdPartyAccountByServiceTicketResponse;
import com.uc.account.sdk.core.notification.BindThirdPartyAccountByServiceTicketWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/** 
 * 将三方登陆验证回调的结果与UC账号绑定的回调
 */
public abstract class BindThirdPartyAccountByServiceTicketCallback extends AccountSDKCallback implements BindThirdPartyAccountByServiceTicketWatcher {

// 通行证服务错误回调。
	public abstract void onRequestFailed(int statusCodeFromService, String csErrorTip,
			String errorMsg);

	/**
	 * Receives the task together with the Data from the bind response, which holds the result of
	 * the bind.
	 */
	public abstract void onRequestSuccess(AccountNetRequestTask task,
			BindThirdPartyAccountByServiceTicketResponse.Data data);

	@Override
	public void onBindThirdPartyAccountByServiceTicketFailed(AccountNetRequestTask task,
			int statusCodeFromService, String csErrorTip, String errorMsg) {
		// Service-reported failures are passed through unchanged.
		onRequestFailed(statusCodeFromService, csErrorTip, errorMsg );
	}

	@Override
	public void onBindThirdPartyAccountByServiceTicketSuccess(AccountNetRequestTask task,
			BindThirdPartyAccountByServiceTicketResponse.Data data) {
		onRequestSuccess(task, data);
	}

	@Override
	public void onAccountRequestNetError(AccountNetRequestTask task, String errorType, String errorCode, String errorMsg) {
		// Turns the network error code text into a number. For example, "502" gives 502, while
		// "abc" or null throws inside parseInt, so the code stays 0.
		int _errorCode =0;
		try {
			_errorCode = Integer.parseInt(errorCode);
		} catch (Throwable e) {
			_errorCode = 0;
		}
		// A fixed label takes the tip slot, and the network message is passed as errorMsg.
		onRequestFailed(_errorCode, "Account Request Net Error", errorMsg);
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
		// The client-id hooks forward the client status, message and title; csErrorStatus is not
		// passed on.
		onRequestFailed(clientErrStatus, clientErrMsg, clientErrTitle);
	}

	@Override
	public void onClientIsNotAllowedForThisApi(AccountNetRequestTask task, String csErrorStatus,
			int clientErrStatus, String clientErrMsg, String clientErrTitle) {
		onRequestFailed(clientErrStatus, clientErrMsg, clientErrTitle);
	}

	@Override
	public void onDuplicatedParameter(AccountNetRequestTask task, byte[] csErrorStatus,
			int clientErrStatus, String clientErrMsg, String clientErrTitle) {
		// The byte array status is dropped; only the client status, message and title go on.
		onRequestFailed(clientErrStatus, clientErrMsg, clientErrTitle);
	}

	@Override
	public void onFrequenceOfRequestOutOfLimit(AccountNetRequestTask task, int statusCodeFromService,
			String csErrorStatus, String errorMsg) {
		// The four-argument hooks send their third parameter as the tip.
		onRequestFailed(statusCodeFromService, csErrorStatus, errorMsg);
	}

	@Override
	public void onInternalError(AccountNetRequestTask task, byte[] csErrorStatus, int statusCodeFromService,
			String csErrorTip, String errorMsg) {
		// The remaining five-argument hooks forward the int status, the tip and the message, and
		// ignore the first status value.
		onRequestFailed(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onInvalidBusinessParameter(AccountNetRequestTask task, byte[] csErrorStatus,
			int statusCodeFromService, String csErrorTip, String errorMsg) {
		onRequestFailed(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onInvalidCliendId(AccountNetRequestTask task, String csErrorStatus,
			int statusCodeFromService, String csErrorTip, String errorMsg) {
		onRequestFailed(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onInvalidSignature(AccountNetRequestTask task, byte[] csErrorStatus, int statusCodeFromService,
			String csErrorTip, String errorMsg) {
		onRequestFailed(statusCodeFromService, csErrorTip, errorMsg);
	}

	@Override
	public void onInvalidSystemParameter(AccountNetRequestTask task, byte[] csErrorStatus,
			int statusCodeFromService, String csErrorTip, String errorMsg) {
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
	public void onUnknownError(AccountNetRequestTask task, byte[] csErrorStatus, int statusCodeFromService,
			String csErrorTip, String errorMsg) {
		onRequestFailed(statusCodeFromService, csErrorTip, errorMsg);
	}
}
