/*
 * Routes bridge calls for the screen orientation plugin: onCall matches rotateToLandscape or
 * rotateToPortrait by name and passes only the callback on. The rotate methods take no parameters,
 * so the array and the object argument forms behave the same way. The single plugin instance is
 * shared across calls and lifecycle hooks.
 */
package com.alibaba.wow.oneservice.core.plugins.screen;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OrientationGroupPlugin$$_Proxy extends AbsOneServiceProxy {

    /**
     * The one plugin instance that serves every call and lifecycle hook on this proxy.
     */
    private OrientationGroupPlugin oneServicePlugin = new OrientationGroupPlugin();

    @Override
    public OrientationGroupPlugin getPlugin() {
        return oneServicePlugin;
    }

	/**
	 * Names are matched without regard to case, so "RotateToLandscape" is dispatched too; any
	 * argument values sent with the call are not passed on.
	 */
	private boolean onJSONArrayCall(OneServiceContext serviceContext, OneServiceCall call,
			OneServiceCallback callback) {
		JSONArray args = call.args;
		if ("rotateToLandscape".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.rotateToLandscape(callback);
			return true;
		}
		if ("rotateToPortrait".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.rotateToPortrait(callback);
			return true;
		}
		return false;
	}
	/**
	 * Matches the same two names as the array form; whatever the args2 object holds is not read.
	 */
	private boolean onJSONObjectCall(OneServiceContext serviceContext, OneServiceCall call,
			OneServiceCallback callback) {
		JSONObject args = call.args2;
		if ("rotateToLandscape".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.rotateToLandscape(callback);
			return true;
		}
		if ("rotateToPortrait".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.rotateToPortrait(callback);
			return true;
		}
		return false;
	}

    /**
     * The object form is tried first, and if neither argument form is present the call returns
     * false without touching the plugin.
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

    @Override
    public void onInitialize(OneServiceContext serviceContext) {
        oneServicePlugin.onInitialize(serviceContext);
    }

    @Override
    public void onServiceDestroy() {
        oneServicePlugin.onServiceDestroy();
    }
}
