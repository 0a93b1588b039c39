/*
 * Binds a mobile number to the account using an SMS code and a service ticket, and reports to
 * IBindMobilePhoneBySmsCodeWatcher. The setters store service_ticket, mobile and sms_code. runTask
 * records a bind start stat and then starts the base request. onSuccess records the result stat,
 * then notifies success on status 20000 or failure with the status and message otherwise.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.AccountCommonResponse;
import com.uc.account.sdk.core.notification.IBindMobilePhoneBySmsCodeWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.IBindMobilePhoneBySmsCodeTask;

import java.util.List;

public class BindMobilePhoneBySmsCodeTask extends AccountNetRequestTask<AccountCommonResponse> implements IBindMobilePhoneBySmsCodeTask {

	/**
	 * Creation time in milliseconds for this instance, appended to taskName.
	 */
	private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

	public BindMobilePhoneBySmsCodeTask() {
		super(AccountCommonResponse.class);
	}

	@Override
	public AccountRequestMethod requestMethod() {
		return AccountRequestMethod.BIND_MOBILE_PHONE_BY_SMS_CODE;
	}

	@Override
	public String taskName() {
		return BindMobilePhoneBySmsCodeTask.class.getSimpleName() + TIMESTAMP;
	}

	@Override
	public void onSuccess(AccountCommonResponse data, List<Object> requestIdentifiers) {
		super.onSuccess(data, requestIdentifiers);
		int status = data.getStatus();
		String message = data.getMessage();
		String tip = data.getBaseData() == null ? "" : data.getBaseData().getTip();
		// The result stat is sent for every response before any watcher runs. Success here means
		// exactly status 20000.
		AccountStatAgent.statBindMobilePhoneBySmsCodeResult(this, status == 20000, status);

		if (status != 20000) {
			AccountWatchers.of(IBindMobilePhoneBySmsCodeWatcher.class).onBindMobilePhoneBySmsCodeFail(this, status, message);

		} else {
			AccountWatchers.of(IBindMobilePhoneBySmsCodeWatcher.class).onBindMobilePhoneBySmsCodeSuccess(this);
		}
	}

	@Override
	public void runTask() {
		// Records the bind-specific start stat instead of the generic task-run stat, then starts
		// the request.
		AccountStatAgent.statBindMobilePhoneBySmsCode(this);
		super.runTask();
	}


	@Override
	public IBindMobilePhoneBySmsCodeTask setServiceTicket(String serviceTicket) {
		// Each setter writes one request parameter and returns this for chaining.
		setTaskParam("service_ticket", serviceTicket);
		return this;
	}

	@Override
	public IBindMobilePhoneBySmsCodeTask setMobile(String mobile) {
		setTaskParam("mobile", mobile);
		return this;
	}

	@Override
	public IBindMobilePhoneBySmsCodeTask setSmsCode(String smsCode) {
		setTaskParam("sms_code", smsCode);
		return this;
	}

}
