/*
 * Builds and runs a network request that unbinds a third-party account using a service ticket,
 * then tells registered watchers how it went. The chained setters store request parameters through
 * setTaskParam, so callers set the ticket, third-party name and uid before running. runTask
 * records a statistics event and then hands off to the base request task. Once the base class has
 * handled the reply, onSuccess reads the response status and dispatches to the success or failure
 * callback.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.AccountCommonResponse;
import com.uc.account.sdk.core.notification.UnbindThirdPartyAccountByServiceTicketWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.IUnbindThirdPartyAccountByServiceTicketTask;

import java.util.List;

public class UnbindThirdPartyAccountByServiceTicketTask extends AccountNetRequestTask<AccountCommonResponse> implements IUnbindThirdPartyAccountByServiceTicketTask {

	/**
	 * Captured once when the task is constructed and appended by taskName, so tasks created in
	 * different milliseconds get distinct names while two created in the same millisecond share
	 * one.
	 */
	private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

	@Override
	public IUnbindThirdPartyAccountByServiceTicketTask setServiceTicket(String ticket) {
		setTaskParam("service_ticket", ticket);
		return this;
	}

	@Override
	public IUnbindThirdPartyAccountByServiceTicketTask setThirdPartyName(String thirdPartyName) {
		setTaskParam("third_party_name", thirdPartyName);
		return this;
	}

	@Override
	public IUnbindThirdPartyAccountByServiceTicketTask setThirdPartyUid(String thirdPartyUid) {
		setTaskParam("third_party_uid", thirdPartyUid);
		return this;
	}

	public UnbindThirdPartyAccountByServiceTicketTask() {
		super(AccountCommonResponse.class);
	}

	@Override
	public AccountRequestMethod requestMethod() {
		return AccountRequestMethod.UNBIND_THIRD_PARTY_ACCOUNT_BY_SERVICE_TICKET;
	}

	@Override
	public String taskName() {
		return "IUnbindThirdPartyAccountByServiceTicketTask" + TIMESTAMP;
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
		// A reply without base data yields an empty tip instead of dereferencing null.
		String tips = data.getBaseData() == null ? "" : data.getBaseData().getTip();
		// Only status 20000 is treated as success; any other value, for example 40001, goes to the
		// failed callback with the server message and tip.
		if(status != 20000) {
			AccountWatchers.of(UnbindThirdPartyAccountByServiceTicketWatcher.class).onUnbindThirdPartyAccountByServiceTicketFailed(this, status, msg, tips);
		} else {
			AccountLogger.i(requestMethod().getMethodName(), String.format("onSuccess, status:%d", status));
			AccountWatchers.of(UnbindThirdPartyAccountByServiceTicketWatcher.class).onUnbindThirdPartyAccountByServiceTicketSuccess(this);
		}
	}
}
