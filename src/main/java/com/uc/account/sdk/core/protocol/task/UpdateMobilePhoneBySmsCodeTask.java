/*
 * Builds and runs a network request that changes the account's mobile phone using an SMS code,
 * then reports the result to watchers. The security token, service ticket and SMS code are stored
 * as request parameters by chained setters before the task runs. runTask records a statistics
 * event and then defers to the base request task. onSuccess maps status 20000 to the success
 * callback and every other status to the failed callback.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.AccountCommonResponse;
import com.uc.account.sdk.core.notification.UpdateMobilePhoneBySmsCodeWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.IUpdateMobilePhoneBySmsCodeTask;

import java.util.List;

public class UpdateMobilePhoneBySmsCodeTask extends AccountNetRequestTask<AccountCommonResponse> implements IUpdateMobilePhoneBySmsCodeTask {

	/**
	 * Fixed at construction; taskName appends it, so each instance's name carries its creation
	 * time in milliseconds.
	 */
	private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

	public UpdateMobilePhoneBySmsCodeTask() {
		super(AccountCommonResponse.class);
	}

	@Override
	public AccountRequestMethod requestMethod() {
		return AccountRequestMethod.UPDATE_MOBILE_PHONE_BY_SMS_CODE;
	}

	@Override
	public IUpdateMobilePhoneBySmsCodeTask setSecurityToken(String token) {
		setTaskParam("security_token", token);
		return this;
	}

	@Override
	public IUpdateMobilePhoneBySmsCodeTask setServiceTicket(String ticket) {
		setTaskParam("service_ticket", ticket);
		return this;
	}

	@Override
	public IUpdateMobilePhoneBySmsCodeTask setSmsCode(String smsCode) {
		setTaskParam("sms_code", smsCode);
		return this;
	}

	@Override
	public String taskName() {
		return "IUpdateMobilePhoneBySmsCodeTask" + TIMESTAMP;
	}

	@Override
	public void runTask() {
		AccountStatAgent.statTaskRun(this);
		super.runTask();
	}

	@Override
	public void onSuccess(AccountCommonResponse data, List<Object> tag) {
		super.onSuccess(data, tag);
		int status = data.getStatus();
		String msg = data.getMessage();
		// Falls back to an empty tip when the response has no base data, so the failure path does
		// not hit a null dereference.
		String tips = data.getBaseData() == null ? "" : data.getBaseData().getTip();
		// Any status other than 20000, such as 50000, is passed to the failed callback together
		// with the message and tip.
		if(status != 20000) {
			AccountWatchers.of(UpdateMobilePhoneBySmsCodeWatcher.class).onUpdateMobilePhoneBySmsCodeFailed(this, status, msg, tips);
		} else {
			AccountLogger.i(requestMethod().getMethodName(), String.format("onSuccess, status:%d", status));
			AccountWatchers.of(UpdateMobilePhoneBySmsCodeWatcher.class).onUpdateMobilePhoneBySmsCodeSuccess(this);
		}
	}
}
