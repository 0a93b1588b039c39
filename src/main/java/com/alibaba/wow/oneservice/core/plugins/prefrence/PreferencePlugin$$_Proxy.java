/*
 * Routes bridge calls for the preference plugin: onCall picks the call's argument shape, matches
 * the method name to setItem, getItem or removeItem, and forwards the first JSON object argument
 * together with the callback. The plugin instance is created once with the proxy and is shared by
 * every call, and also by the initialize and destroy hooks. A true return means the name matched
 * and the call was handed on; false means the proxy did not handle it.
 */
package com.alibaba.wow.oneservice.core.plugins.prefrence;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PreferencePlugin$$_Proxy extends AbsOneServiceProxy {

    /**
     * Created once and never replaced, so every call and lifecycle hook reaches the same plugin
     * instance.
     */
    private PreferencePlugin oneServicePlugin = new PreferencePlugin();

    @Override
    public PreferencePlugin getPlugin() {
        return oneServicePlugin;
    }

	/**
	 * Handles the positional form, where the parameters object sits at index 0; optJSONObject
	 * gives null if that slot is missing or is not an object, and the plugin method still receives
	 * that null.
	 */
	private boolean onJSONArrayCall(OneServiceContext serviceContext, OneServiceCall call,
			OneServiceCallback callback) {
		JSONArray args = call.args;
		if ("setItem".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.setItem(args.optJSONObject(0), callback);
			return true;
		}
		if ("getItem".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.getItem(args.optJSONObject(0), callback);
			return true;
		}
		if ("removeItem".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.removeItem(args.optJSONObject(0), callback);
			return true;
		}
		return false;
	}
	/**
	 * Handles the named form, where the parameters are read from the "params" key; a missing or
	 * non-object value reaches the plugin as null.
	 */
	private boolean onJSONObjectCall(OneServiceContext serviceContext, OneServiceCall call,
			OneServiceCallback callback) {
		JSONObject args = call.args2;
		if ("setItem".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.setItem(args.optJSONObject("params"), callback);
			return true;
		}
		if ("getItem".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.getItem(args.optJSONObject("params"), callback);
			return true;
		}
		if ("removeItem".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.removeItem(args.optJSONObject("params"), callback);
			return true;
		}
		return false;
	}

    /**
     * The named form in args2 is checked first, so if both forms are set the array in args is
     * ignored; with neither set the call is reported as unhandled.
     */
    @Override
    public boolean onCall(OneServiceContext serviceContext, OneServiceCall call, OneServiceCallback callback) {
        if (call.args2 != null) {
            return onJSONObjectCall(serviceContext, call, callback);
        }

        if (call.args != null) {
            return onJSONArrayCall(serviceContext, call, callback);
        }

        return false;
    }

    /**
     * Lifecycle hooks are passed straight to the plugin so that it sees the same initialize and
     * destroy sequence as the proxy.
     */
    @Override
    public void onInitialize(OneServiceContext serviceContext) {
        oneServicePlugin.onInitialize(serviceContext);
    }

    @Override
    public void onServiceDestroy() {
        oneServicePlugin.onServiceDestroy();
    }
}
