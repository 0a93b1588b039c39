/*
 * Binder-side receiver for one sendEventToServer request. AgisManager creates one per call and
 * sends its binder with the request. When the service calls back, onCommu reads the session id,
 * code and data and hands them to the wrapped IResponseCallback.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agis;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ailabs.ipc.remote.CommuSvr;

public class ResponseCallback extends CommuSvr {
	private static final String TAG = "AGUIResponseCallback";
	private IResponseCallback responseCallback;

	public ResponseCallback(Context context, IResponseCallback callback) {
		super(context);
		this.responseCallback = callback;
	}

	@Override
	protected Bundle onCommu(int method, Bundle bundle) {
		// Every method code is treated as a result. Missing int keys read as 0, and a missing "d"
		// reads as null.
		int sessionId = bundle.getInt("s");
		int code = bundle.getInt("c");
		String result = bundle.getString("d");

		StringBuilder sb = new StringBuilder();
		sb.append("sendEventToServer result sessionId = ");
		sb.append(sessionId);
		sb.append(", code = ");
		sb.append(code);
		sb.append(", data = ");
		sb.append(result);

		// With no listener the result is dropped. Null is returned as the reply in either case.
		if(this.responseCallback != null) {
			this.responseCallback.onResponseCallback(sessionId, code, result);
		}

		return null;
	}
}
