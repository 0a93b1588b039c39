/*
 * Base class for receivers of status pushes from the agis service.
 * AgisManager.registerAguiCallback sends this object's binder, and the service later calls
 * onCommu. onCommu routes gateway and user status changes to the two IAguiCommonCallback methods a
 * subclass implements.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agis;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

public abstract class AguiCommonCallback extends CommuSvr implements IAguiCommonCallback {
	private static final String TAG = "AguiCommonCallback";
	/**
	 * Key returned by the service at registration. It stays null until registerAguiCallback stores
	 * it.
	 */
	private String callbackKey;
	private static final String STATUS_GATEWAY_TYPE = "status_gateway";
	private static final String STATUS_USER_TYPE = "status_user";

	public AguiCommonCallback(Context context) {
		super(context);
	}

	protected String getCallbackKey() {
		return this.callbackKey;
	}

	protected void setCallbackKey(String callbackKey) {
		this.callbackKey = callbackKey;
	}

	@Override
	protected Bundle onCommu(int method, Bundle bundle) {
		// Only code 54 with a non-null bundle is handled; anything else gets a false reply.
		if(bundle != null && method == 54) {
			String id = bundle.getString("id", "");
			String type = bundle.getString("type", "");
			boolean status = bundle.getBoolean("status", false);
			StringBuilder sb = new StringBuilder();
			sb.append("agui status callback id:");
			sb.append(id);
			sb.append(" type:");
			sb.append(type);
			sb.append(" status:");
			sb.append(status);
			// Unknown types are ignored yet still acknowledged with true. A missing status reads
			// as false.
			if("status_gateway".equals(type)) {
				this.onGatewayStatusChanged(status);
			} else if("status_user".equals(type)) {
				this.onUserStatusChanged(status);
			}

			return AbstractCommu.getBundle(true);
		}

		return AbstractCommu.getBundle(false);
	}
}
