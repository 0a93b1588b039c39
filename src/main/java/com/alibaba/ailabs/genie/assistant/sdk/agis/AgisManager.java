/*
 * Client-side proxy for the agis service in the server process. Each public method packs its
 * arguments into a Bundle under short keys, calls the remote side by an integer method code
 * through the CommuClient call helpers, and unpacks the reply. A single static instance is shared
 * through getInstance. Event sends that want a result create a ResponseCallback and put its binder
 * in the request, so the answer arrives later on that object. AguiCommonCallback objects are
 * registered the same way and keep the key the service hands back, which is what unregistering
 * sends.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agis;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class AgisManager extends CommuClient {
	private static final String SERVICE_NAME = "com.alibaba.ailabs.genie.assistant.agis";
	private static final String TAG = "AgisManager";
	private static AgisManager instance;
	/**
	 * Integer method codes the service dispatches on. 54 is also the code that
	 * AguiCommonCallback.onCommu checks for status pushes, so the two must stay equal.
	 */
	private static final int METHOD_SEND_EVENT_TO_SERVER = 0;
	private static final int METHOD_SET_AGUI_STATUS_LISTENING = 1;
	private static final int METHOD_GET_PREVIOUS_END_TTS = 2;
	private static final int METHOD_GET_INFO = 51;
	private static final int METHOD_REGISTER_AGUI_CALLBACK = 52;
	private static final int METHOD_UNREGISTER_AGUI_CALLBACK = 53;
	protected static final int METHOD_AGUI_STATUS_CALLBACK = 54;
	private static final int METHOD_GET_AGUI_STATUS = 55;
	private static final int METHOD_SEND_EVENT_ASYNC = 56;
	private static final int METHOD_SEND_EVENT_DIRECT = 57;
	private static final int METHOD_GET_STRING_INFO = 58;
	private static final int METHOD_GET_INT_INFO = 59;

	private AgisManager(Context context) {
		super(context);
	}

	/**
	 * Lazily creates the shared instance. The context from the first call is the one kept, and any
	 * context passed later is ignored.
	 */
	public static AgisManager getInstance(Context context) {
		if(instance == null) {
			synchronized(AgisManager.class) {
				if(instance == null) {
					instance = new AgisManager(context);
				}
			}
		}

		return instance;
	}

	// Returns 257 when the value could not be fetched
	public int getIntInfo(String bundle) {
		try {
			// A null reply falls through to the fallback value below. A reply that lacks key "d"
			// yields 0, the Bundle default, not the fallback.
			BaseBundle result = this.callMethod(METHOD_GET_INT_INFO, AbstractCommu.getBundle(bundle));
			if(result != null) {
				return result.getInt("d");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 257;
	}

	public void setAguiStatusListening(boolean listen) {
		// The reply bundle is discarded, so the caller gets no confirmation.
		this.callMethod(METHOD_SET_AGUI_STATUS_LISTENING, AbstractCommu.getBundle(listen));
	}

	public String getStringInfo() {
		try {
			// No arguments are sent. Any exception is printed and turns into an empty string.
			return this.callStringMethod(METHOD_GET_STRING_INFO, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Like the other deprecated getters, this returns the reply bundle unparsed. The query string
	 * is the only thing telling METHOD_GET_AGUI_STATUS or METHOD_GET_INFO which entry to return.
	 */
	@Deprecated
	public Bundle getAguiStatusGateway() {
		return this.callMethod(METHOD_GET_AGUI_STATUS, AbstractCommu.getBundle("aguiStatusGateway"));
	}

	@Deprecated
	public Bundle getMemberInfo() {
		return this.callMethod(METHOD_GET_INFO, AbstractCommu.getBundle("memberInfo"));
	}

	public int getPreviousEndTtsSessionId() {
		// -1 is returned both when there is no reply and when the reply lacks "s".
		BaseBundle bundle = this.callMethod(METHOD_GET_PREVIOUS_END_TTS, null);
		int sessionId;
		if(bundle != null) {
			sessionId = bundle.getInt("s", -1);
		} else {
			sessionId = -1;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("getPreviousEndTts sessionId = ");
		sb.append(sessionId);
		return sessionId;
	}

	@Deprecated
	public Bundle getQrCode() {
		return this.callMethod(METHOD_GET_INFO, AbstractCommu.getBundle("qrCode"));
	}

	@Deprecated
	public Bundle getUserData() {
		return this.callMethod(METHOD_GET_INFO, AbstractCommu.getBundle("userData"));
	}

	@Deprecated
	public Bundle getUserInfo() {
		return this.callMethod(METHOD_GET_INFO, AbstractCommu.getBundle("userInfo"));
	}

	@Deprecated
	public Bundle getAguiStatusUser() {
		return this.callMethod(METHOD_GET_AGUI_STATUS, AbstractCommu.getBundle("aguiStatusUser"));
	}

	/**
	 * A null callback is ignored silently. Otherwise the callback's binder is sent so the service
	 * can push status changes to it with code 54.
	 */
	public void registerAguiCallback(AguiCommonCallback callback) {
		if(callback == null) {
			return;
		}

		String key = this.callStringMethod(METHOD_REGISTER_AGUI_CALLBACK, AbstractCommu.getBundle((Parcelable) null, null, callback.getBinder()));
		// The returned key is stored on the callback, and unregisterAguiCallback sends exactly
		// that key.
		callback.setCallbackKey(key);
	}

	/**
	 * Sends no response binder, so no later result arrives. The session id in the synchronous
	 * reply is the only outcome: -1 if the reply is missing or has no "s". "ci" is left out
	 * entirely when contextId is null.
	 */
	public int sendEventDirect(String eventNs, String eventName, String payLoad, String contextId) {
		Bundle bundle = new Bundle();
		bundle.putString("ens", eventNs);
		bundle.putString("en", eventName);
		bundle.putString("pl", payLoad);
		if(contextId != null) {
			bundle.putString("ci", contextId);
		}

		BaseBundle result = this.callMethod(METHOD_SEND_EVENT_DIRECT, bundle);
		int sessionId = -1;
		if(result != null) {
			sessionId = result.getInt("s", -1);
		}
		// Logged at error level, including the full payload.
		Log.e("AgisManager", "sendEventDirect sessionId = " + sessionId + ", eventNs = " + eventNs + ", eventName = " + eventName + ", payLoad = " + payLoad);
		return sessionId;
	}

	public int sendEvent(String eventNs, String eventName, String payLoad, IResponseCallback responseCallback) {
		// No context id (so "ci" is omitted), an empty attachment path and message type 1.
		return sendEventToServer(eventNs, eventName, payLoad, null, "", 1, responseCallback);
	}

	public int sendEventWithMessageType(String eventNs, String eventName, String payLoad, String contextId, int messageType, IResponseCallback callback) {
		// Same as sendEventToServer with an empty attachment path.
		return sendEventToServer(eventNs, eventName, payLoad, contextId, "", messageType, callback);
	}

	public int sendEventWithContext(String eventNs, String eventName, String payLoad, String contextId, IResponseCallback callback) {
		// Message type is fixed to 1, with no attachment.
		return sendEventToServer(eventNs, eventName, payLoad, contextId, "", 1, callback);
	}

	public int sendEventToServer(String eventNs, String eventName, String payLoad, String contextId, String attachmentPath, int messageType, IResponseCallback responseCallback) {
		// A new ResponseCallback is made per call, so each request's result reaches the
		// responseCallback given here. The binder placed in the bundle is how the service reaches
		// it.
		ResponseCallback callback = new ResponseCallback(this.getContext(), responseCallback);
		Bundle bundle = AbstractCommu.getBundle((Parcelable) null, null, callback.getBinder());
		bundle.putString("ens", eventNs);
		bundle.putString("en", eventName);
		bundle.putString("pl", payLoad);
		bundle.putString("ap", attachmentPath);
		bundle.putInt("mt", messageType);
		if(contextId != null) {
			bundle.putString("ci", contextId);
		}

		// The synchronous reply only carries a session id, or -1 if absent. The later result is
		// delivered to ResponseCallback.onCommu, which reads its own "s", "c" and "d" keys.
		BaseBundle result = this.callMethod(METHOD_SEND_EVENT_TO_SERVER, bundle);
		int sessionId = -1;
		if(result != null) {
			sessionId = result.getInt("s", -1);
		}
		Log.e("AgisManager", "sendEventToServer sessionId = " + sessionId + ", eventNs = " + eventNs + ", eventName = " + eventName + ", payLoad = " + payLoad +", attachmentPath = " + attachmentPath +
				", messageType = " + messageType);
		return sessionId;
	}

	/**
	 * Uses a different key layout from the other send methods: "et" holds eventName, "en" holds
	 * cupKey and "s" holds eventNs. "ci" is put even when contextId is null. Nothing is returned,
	 * and exceptions are only printed.
	 */
	public void sendEventAsync(String eventName, String cupKey, String eventNs, String contextId, String eventId) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("et", eventName);
			bundle.putString("en", cupKey);
			bundle.putString("s", eventNs);
			bundle.putString("ci", contextId);
			bundle.putString("ei", eventId);
			this.callAsynMethod(METHOD_SEND_EVENT_ASYNC, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void unregisterAguiCallback(AguiCommonCallback callback) {
		if(callback == null) {
			return;
		}

		// Sends the key stored by registerAguiCallback. A callback that was never registered sends
		// a null key.
		this.callAsynMethod(METHOD_UNREGISTER_AGUI_CALLBACK, AbstractCommu.getBundle(callback.getCallbackKey()));
	}

	@Override
	protected IBinder onGetCommu(Context context) {
		// Resolves the remote binder by asking the Router of the server process for the service
		// with the same name as SERVICE_NAME.
		return (IBinder)Router.getRouter(context, "com.alibaba.ailabs.genie.assistant.server").getServer("com.alibaba.ailabs.genie.assistant.agis");
	}
}
