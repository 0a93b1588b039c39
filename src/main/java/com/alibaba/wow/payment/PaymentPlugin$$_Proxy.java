/*
 * Routes a named service call to the matching PaymentPlugin method, taking that method's arguments
 * either from a keyed JSON object (args2) or from a positional JSON array (args). onCall picks the
 * source. One of the two private dispatchers then matches methodName case-insensitively against
 * seven names, and the boolean result tells the caller whether any method took the call.
 * Initialization and destroy events pass straight through to the same plugin instance.
 */
package com.alibaba.wow.payment;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PaymentPlugin$$_Proxy extends AbsOneServiceProxy {

	/**
	 * The one plugin instance that every dispatched call and both lifecycle events reach; it is
	 * created together with the proxy.
	 */
	private PaymentPlugin oneServicePlugin = new PaymentPlugin();

	@Override
	public PaymentPlugin getPlugin() {
		return oneServicePlugin;
	}

	/**
	 * Positional form: for most methods index 0 is sourceFrom and index 1 is extInfo. optString
	 * yields an empty string and optJSONObject yields null when an index is missing or holds
	 * another type, so short arrays still dispatch.
	 */
	private boolean onJSONArrayCall(OneServiceContext oneServiceContext, OneServiceCall oneServiceCall, OneServiceCallback oneServiceCallback) {
		JSONArray args = oneServiceCall.args;
		if("getBindingStatus".equalsIgnoreCase(oneServiceCall.methodName)){
			oneServicePlugin.getBindingStatus((String)(args.optString(0)),(JSONObject)(args.optJSONObject(1)),oneServiceCallback);
			return true;
		}
		if("goToBind".equalsIgnoreCase(oneServiceCall.methodName)){
			oneServicePlugin.goToBind((String)(args.optString(0)),(JSONObject)(args.optJSONObject(1)),oneServiceCallback);
			return true;
		}
		if("openManageGlassPage".equalsIgnoreCase(oneServiceCall.methodName)){
			oneServicePlugin.openManageGlassPage((String)(args.optString(0)),(JSONObject)(args.optJSONObject(1)),oneServiceCallback);
			return true;
		}
		if("registerBindStatusObserver".equalsIgnoreCase(oneServiceCall.methodName)){
			// Takes no arguments from the array; only the callback is handed on.
			oneServicePlugin.registerBindStatusObserver(oneServiceCallback);
			return true;
		}
		if("unregisterBindStatusObserver".equalsIgnoreCase(oneServiceCall.methodName)){
			// Unlike the other methods, this one takes its object from index 0.
			oneServicePlugin.unregisterBindStatusObserver((JSONObject)(args.optJSONObject(0)),oneServiceCallback);
			return true;
		}
		if("exitPaymentTask".equalsIgnoreCase(oneServiceCall.methodName)){
			oneServicePlugin.exitPaymentTask((String)(args.optString(0)),(JSONObject)(args.optJSONObject(1)),oneServiceCallback);
			return true;
		}
		if("getGPassServiceInfo".equalsIgnoreCase(oneServiceCall.methodName)){
			oneServicePlugin.getGPassServiceInfo((String)(args.optString(0)),(JSONObject)(args.optJSONObject(1)),oneServiceCallback);
			return true;
		}
		// False means no name matched, so the call is left unhandled.
		return false;
	}

	/**
	 * Keyed form of the same table: sourceFrom and extInfo are read by name, and
	 * unregisterBindStatusObserver reads its object from the key params.
	 */
	private boolean onJSONObjectCall(OneServiceContext oneServiceContext, OneServiceCall oneServiceCall, OneServiceCallback oneServiceCallback) {
		JSONObject args2 = oneServiceCall.args2;
		if("getBindingStatus".equalsIgnoreCase(oneServiceCall.methodName)){
			oneServicePlugin.getBindingStatus((String)(args2.optString("sourceFrom")),(JSONObject)(args2.optJSONObject("extInfo")),oneServiceCallback);
			return true;
		}
		if("goToBind".equalsIgnoreCase(oneServiceCall.methodName)){
			oneServicePlugin.goToBind((String)(args2.optString("sourceFrom")),(JSONObject)(args2.optJSONObject("extInfo")),oneServiceCallback);
			return true;
		}
		if("openManageGlassPage".equalsIgnoreCase(oneServiceCall.methodName)){
			oneServicePlugin.openManageGlassPage((String)(args2.optString("sourceFrom")),(JSONObject)(args2.optJSONObject("extInfo")),oneServiceCallback);
			return true;
		}
		if("registerBindStatusObserver".equalsIgnoreCase(oneServiceCall.methodName)){
			oneServicePlugin.registerBindStatusObserver(oneServiceCallback);
			return true;
		}
		if("unregisterBindStatusObserver".equalsIgnoreCase(oneServiceCall.methodName)){
			oneServicePlugin.unregisterBindStatusObserver((JSONObject)(args2.optJSONObject("params")),oneServiceCallback);
			return true;
		}
		if("exitPaymentTask".equalsIgnoreCase(oneServiceCall.methodName)){
			oneServicePlugin.exitPaymentTask((String)(args2.optString("sourceFrom")),(JSONObject)(args2.optJSONObject("extInfo")),oneServiceCallback);
			return true;
		}
		if("getGPassServiceInfo".equalsIgnoreCase(oneServiceCall.methodName)){
			oneServicePlugin.getGPassServiceInfo((String)(args2.optString("sourceFrom")),(JSONObject)(args2.optJSONObject("extInfo")),oneServiceCallback);
			return true;
		}
		return false;
	}

	/**
	 * The keyed object wins when both forms are present. For example, methodName GOTOBIND with
	 * args2 {sourceFrom: home} calls goToBind("home", null, callback) and returns true. With
	 * neither form set, the call is rejected with false.
	 */
	@Override
	public boolean onCall(OneServiceContext oneServiceContext, OneServiceCall oneServiceCall, OneServiceCallback oneServiceCallback) {
		if (oneServiceCall.args2 != null) {
			return onJSONObjectCall(oneServiceContext, oneServiceCall, oneServiceCallback);
		} else if (oneServiceCall.args != null) {
			return onJSONArrayCall(oneServiceContext, oneServiceCall, oneServiceCallback);
		}
		return false;
	}

	@Override
	public void onInitialize(OneServiceContext oneServiceContext) {
	    oneServicePlugin.onInitialize(oneServiceContext);
	}

	@Override
	public void onServiceDestroy() {
	    oneServicePlugin.onServiceDestroy();
	}
}
