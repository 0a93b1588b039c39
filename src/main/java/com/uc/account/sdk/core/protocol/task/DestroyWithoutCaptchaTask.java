/*
 * Requests destruction of the account for a uid without a captcha, and reports to
 * DestroyWithoutCaptchaWatcher. setUid stores the uid parameter. runTask records a run stat and
 * starts the base request. onSuccess logs and notifies success on status 20000, and sends every
 * other status to the failure callback.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.AccountCommonResponse;
import com.uc.account.sdk.core.notification.DestroyWithoutCaptchaWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.IDestroyWithoutCaptchaTask;

import java.util.List;

public class DestroyWithoutCaptchaTask extends AccountNetRequestTask<AccountCommonResponse> implements IDestroyWithoutCaptchaTask {

	/**
	 * Creation time in milliseconds for this instance, appended to taskName.
	 */
	private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

	public DestroyWithoutCaptchaTask() {
		super(AccountCommonResponse.class);
	}

	@Override
	public AccountRequestMethod requestMethod() {
		return AccountRequestMethod.DESTROY_WITHOUT_CAPTCHA;
	}

	@Override
	public String taskName() {
		return IDestroyWithoutCaptchaTask.class.getSimpleName() + TIMESTAMP;
	}

	@Override
	public void onSuccess(AccountCommonResponse data, List<Object> requestIdentifiers) {
		super.onSuccess(data, requestIdentifiers);
		int status = data.getStatus();
		String message = data.getMessage();
		// Tip is an empty string when base data is missing.
		String tip = data.getBaseData() == null ? "" : data.getBaseData().getTip();

		if (status != 20000) {
			// The listed codes fall through to default. Every non-20000 status, including 50004
			// and 51125, reaches the failure callback with status, message and tip.
			switch (status) {
				case 50004:
				case 51125:
				default:
					AccountWatchers.of(DestroyWithoutCaptchaWatcher.class).onDestroyWithoutCaptchaFailed(this, status, message, tip);
					break;
			}
		} else {
			AccountLogger.i(requestMethod().getMethodName(),
					String.format("onSuccess, status:%d", status));

			AccountWatchers.of(DestroyWithoutCaptchaWatcher.class).onDestroyWithoutCaptchaSuccess(this);
		}
	}

	@Override
	public void runTask() {
		// The run stat is recorded before super.runTask starts the request.
		AccountStatAgent.statTaskRun(this);
		super.runTask();
	}

	@Override
	public IDestroyWithoutCaptchaTask setUid(String uid) {
		setTaskParam("uid", uid);
		return this;
	}
}
