/*
 * Fetches the mobile authentication configuration and reports the auth key to
 * GetMobileAuthConfigWatcher. The constructor attaches an encrypted current-time parameter,
 * callers add scheme and auth_type, and runTask records a start stat before the base request.
 * onSuccess records a result stat, then notifies success with the key from the base data on status
 * 20000.
 */
package com.uc.account.sdk.core.protocol.task;

import android.util.Base64;

import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.GetMobileAuthConfigResponse;
import com.uc.account.sdk.core.notification.GetMobileAuthConfigWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.IGetMobileAuthConfigTask;
import com.uc.platform.base.PlatformInnerAPI;

import java.util.List;

public class GetMobileAuthConfigTask extends AccountNetRequestTask<GetMobileAuthConfigResponse> implements IGetMobileAuthConfigTask {

	/**
	 * Creation time in milliseconds for this instance, appended to taskName.
	 */
	private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

	public GetMobileAuthConfigTask() {
		super(GetMobileAuthConfigResponse.class);
		// The current time in milliseconds is encrypted by PlatformInnerAPI and Base64-encoded
		// without line breaks into time_wsg. If either step throws, the stack trace is printed and
		// the task is built without that parameter.
		try {
			setTaskParam("time_wsg", Base64.encodeToString(PlatformInnerAPI.encrypt(
					String.valueOf(System.currentTimeMillis()).getBytes()), Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public AccountRequestMethod requestMethod() {
		return AccountRequestMethod.GET_MOBILE_AUTH_CONFIG;
	}

	@Override
	public String taskName() {
		return "GetMobileAuthConfig" + TIMESTAMP;
	}

	@Override
	public void onSuccess(GetMobileAuthConfigResponse data, List<Object> requestIdentifiers) {
		super.onSuccess(data, requestIdentifiers);
		int status = data.getStatus();
		String message = data.getMessage();
		String tip = data.getBaseData() == null ? "" : data.getBaseData().getTip();
		// The key is empty when base data is missing, so the success callback can receive an empty
		// string.
		String key = data.getBaseData() == null ? "" : data.getBaseData().getAuthKeyWsg();
		AccountStatAgent.statGetMobileAuthConfigResult(this, status == 20000, status);

		if (status != 20000) {
			// Only 50004 and 51125 notify the failure callback. Other failing statuses reach no
			// watcher and appear only in the result stat above.
			switch (status) {
				case 50004:
				case 51125:

					AccountWatchers.of(GetMobileAuthConfigWatcher.class).onGetAuthConfigFailed(this, status, message, tip);
					break;
			}
		} else {
			AccountWatchers.of(GetMobileAuthConfigWatcher.class).onGetAuthConfigSuccess(this, key);
		}
	}

	@Override
	public void runTask() {
		// Records the config-specific start stat, then starts the request.
		AccountStatAgent.statGetMobileAuthConfigStart(this);
		super.runTask();
	}

	@Override
	public IGetMobileAuthConfigTask setAuthScheme(String authScheme) {
		setTaskParam("scheme", authScheme);
		return this;
	}

	@Override
	public IGetMobileAuthConfigTask setAuthType(String authType) {
		setTaskParam("auth_type", authType);
		return this;
	}
}
