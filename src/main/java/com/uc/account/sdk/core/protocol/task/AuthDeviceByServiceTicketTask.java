/*
 * Builds and runs the request that trades a service ticket for device trust, then reports the
 * outcome to AuthDeviceByServiceTicketWatcher. The caller sets the ticket with setServiceTicket.
 * runTask then records a run stat and hands off to the base request. The base later calls
 * onSuccess with the parsed SecurityChangeMobileResponse, which splits on status 20000 into the
 * watcher's success or failure callback.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.SecurityChangeMobileResponse;
import com.uc.account.sdk.core.notification.AuthDeviceByServiceTicketWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.IAuthDeviceByServiceTicketTask;

import java.util.List;

/**
 * 使用service_ticket获得设备信任票据
 */
public class AuthDeviceByServiceTicketTask extends AccountNetRequestTask<SecurityChangeMobileResponse> implements IAuthDeviceByServiceTicketTask {

	/**
	 * Creation time in milliseconds, fixed once per instance and appended to taskName, so tasks
	 * created at different times get different names.
	 */
	private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

	public AuthDeviceByServiceTicketTask() {
		super(SecurityChangeMobileResponse.class);
	}

	@Override
	public AccountRequestMethod requestMethod() {
		return AccountRequestMethod.AUTH_DEVICE_BY_SERVICE_TICKET;
	}

	@Override
	public String taskName() {
		return IAuthDeviceByServiceTicketTask.class.getSimpleName() + TIMESTAMP;
	}

	@Override
	public void onSuccess(SecurityChangeMobileResponse data, List<Object> requestIdentifiers) {
		super.onSuccess(data, requestIdentifiers);
		int status = data.getStatus();
		String message = data.getMessage();
		// A missing base data block gives an empty tip instead of a null dereference.
		String tip = data.getBaseData() == null ? "" : data.getBaseData().getTip();

		// Any status other than 20000 counts as a failure. The response body in data.data is read
		// only on the success branch.
		if (status != 20000) {
			AccountWatchers.of(AuthDeviceByServiceTicketWatcher.class).onAuthDeviceByServiceTicketWatcherFailed(this,
					status, message, tip);

		} else {
			boolean isAuthDevice = data.data.isAuthDevice();
			String securityToken = data.data.getSecurityToken();

			AccountLogger.i(requestMethod().getMethodName(),
					String.format("onSuccess, status:%d, isAuthDevice:%s", status, isAuthDevice));

			AccountWatchers.of(AuthDeviceByServiceTicketWatcher.class).onAuthDeviceByServiceTicketSuccess(this, isAuthDevice, securityToken);
		}
	}

	@Override
	public IAuthDeviceByServiceTicketTask setServiceTicket(String serviceTicket) {
		setTaskParam("service_ticket", serviceTicket);
		return this;
	}

	@Override
	public void runTask() {
		// The run stat is recorded before the base class starts the request.
		AccountStatAgent.statTaskRun(this);
		super.runTask();
	}
}
