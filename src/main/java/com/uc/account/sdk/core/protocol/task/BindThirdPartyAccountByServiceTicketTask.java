/*
 * Binds a third-party account to the user identified by a service ticket, and reports the result
 * to BindThirdPartyAccountByServiceTicketWatcher. Callers chain the setters to fill token_type,
 * third_party_name, service_ticket, third_party_token, force_bind, ignore_already_bind and x_data,
 * then call runTask. runTask records a run stat before starting the base request. On status 20000,
 * onSuccess logs and hands the response body to the success callback; every other status reaches
 * the failure callback with status, message and tip.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.BindThirdPartyAccountByServiceTicketResponse;
import com.uc.account.sdk.core.notification.BindThirdPartyAccountByServiceTicketWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.IBindThirdPartyAccountByServiceTicketTask;

import java.util.List;

/**
 * 使用service_ticket 绑定第三方账号
 */
public class BindThirdPartyAccountByServiceTicketTask extends AccountNetRequestTask<BindThirdPartyAccountByServiceTicketResponse> implements IBindThirdPartyAccountByServiceTicketTask {

	/**
	 * Creation time in milliseconds for this instance, appended to taskName.
	 */
	private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

	/**
	 * Classification values for a failing status. TYPE_PLATFORM_BIND marks the codes 50004 and
	 * 51125.
	 */
	private final static int TYPE_NONE = 0;
	private final static int TYPE_PLATFORM_BIND = 1;

	public BindThirdPartyAccountByServiceTicketTask() {
		super(BindThirdPartyAccountByServiceTicketResponse.class);
	}

	@Override
	public AccountRequestMethod requestMethod() {
		return AccountRequestMethod.BIND_THIRD_PARTY_ACCOUNT_BY_SERVICE_TICKET;
	}

	@Override
	public String taskName() {
		return IBindThirdPartyAccountByServiceTicketTask.class.getSimpleName() + TIMESTAMP;
	}

	@Override
	public void onSuccess(BindThirdPartyAccountByServiceTicketResponse data, List<Object> requestIdentifiers) {
		super.onSuccess(data, requestIdentifiers);
		int status = data.getStatus();
		String message = data.getMessage();
		// Tip is an empty string when the response carries no base data.
		String tip = data.getBaseData() == null ? "" : data.getBaseData().getTip();

		int type = TYPE_NONE;

		// Either branch below calls onBindThirdPartyAccountByServiceTicketFailed with status,
		// message and tip. For example, 51125 sets TYPE_PLATFORM_BIND and takes the first branch,
		// while 40000 keeps TYPE_NONE and takes the second.
		if (status != 20000) {
			switch (status) {
				case 50004:
				case 51125:
					type = TYPE_PLATFORM_BIND;
					break;
			}

			if (type != TYPE_NONE) {
				AccountWatchers.of(BindThirdPartyAccountByServiceTicketWatcher.class).onBindThirdPartyAccountByServiceTicketFailed(this, status, message, tip);

			} else {
				AccountWatchers.of(BindThirdPartyAccountByServiceTicketWatcher.class).onBindThirdPartyAccountByServiceTicketFailed(this, status, message, tip);
			}

		} else {
			AccountLogger.i(requestMethod().getMethodName(),
					String.format("onSuccess, status:%d", status));

			// The whole response body is passed to the watcher, not individual fields.
			AccountWatchers.of(BindThirdPartyAccountByServiceTicketWatcher.class).onBindThirdPartyAccountByServiceTicketSuccess(this, data.data);
		}
	}

	@Override
	public IBindThirdPartyAccountByServiceTicketTask setTokenType(String tokenType) {
		setTaskParam("token_type", tokenType);
		return this;
	}

	@Override
	public IBindThirdPartyAccountByServiceTicketTask setThirdPartyName(String thirdPartyName) {
		setTaskParam("third_party_name", thirdPartyName);
		return this;
	}

	@Override
	public IBindThirdPartyAccountByServiceTicketTask setServiceTicket(String serviceTicket) {
		setTaskParam("service_ticket", serviceTicket);
		return this;
	}

	@Override
	public IBindThirdPartyAccountByServiceTicketTask setThirdPartyToken(String thirdPartyToken) {
		setTaskParam("third_party_token", thirdPartyToken);
		return this;
	}

	@Override
	public IBindThirdPartyAccountByServiceTicketTask setForceBind(boolean forceBind) {
		// Booleans are sent as the strings "true" or "false" through String.valueOf.
		setTaskParam("force_bind", String.valueOf(forceBind));
		return this;
	}

	@Override
	public IBindThirdPartyAccountByServiceTicketTask setIgnoreAlreadyBind(boolean ignoreAlreadyBind) {
		setTaskParam("ignore_already_bind", String.valueOf(ignoreAlreadyBind));
		return this;
	}

	@Override
	public IBindThirdPartyAccountByServiceTicketTask setXData(String xData) {
		setTaskParam("x_data", xData);
		return this;
	}


	@Override
	public void runTask() {
		// The run stat is recorded before the base request starts.
		AccountStatAgent.statTaskRun(this);
		super.runTask();
	}

}
