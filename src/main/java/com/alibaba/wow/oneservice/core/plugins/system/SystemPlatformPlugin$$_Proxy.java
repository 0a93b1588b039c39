/*
 * Routes bridge calls for the system plugin, which handles opening system or store screens,
 * checking free storage and posting a notification. onCall chooses between the named-object and
 * positional-array argument forms, then matches the method name without regard to case. Only
 * gotoMarketWithPkgName and showNotification read arguments; every other method gets just the
 * callback. Unknown names or a call with no arguments return false.
 */
package com.alibaba.wow.oneservice.core.plugins.system;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SystemPlatformPlugin$$_Proxy extends AbsOneServiceProxy {

    /**
     * One plugin instance, created with the proxy and used for every dispatched call and lifecycle
     * hook.
     */
    private SystemPlatformPlugin oneServicePlugin = new SystemPlatformPlugin();

    @Override
    public SystemPlatformPlugin getPlugin() {
        return oneServicePlugin;
    }

	/**
	 * Positional form: the package name is the string at index 0, and the notification settings
	 * are the object at index 0.
	 */
	private boolean onJSONArrayCall(OneServiceContext serviceContext, OneServiceCall call,
			OneServiceCallback callback) {
		JSONArray args = call.args;
		if ("gotoMarket".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.gotoMarket(callback);
			return true;
		}
		if ("gotoMarketWithPkgName".equalsIgnoreCase(call.methodName)) {
			// optString on the array returns an empty string when index 0 is missing, so the
			// plugin receives "" rather than null.
			oneServicePlugin.gotoMarketWithPkgName(args.optString(0), callback);
			return true;
		}
		if ("gotoSystemSetting".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.gotoSystemSetting(callback);
			return true;
		}
		if ("gotoAppSetting".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.gotoAppSetting(callback);
			return true;
		}
		if ("gotoBluetoothSetting".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.gotoBluetoothSetting(callback);
			return true;
		}
		if ("gotoNotificationSetting".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.gotoNotificationSetting(callback);
			return true;
		}
		if ("gotoStorageSetting".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.gotoStorageSetting(callback);
			return true;
		}
		if ("getAvailableStorageSpace".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.getAvailableStorageSpace(callback);
			return true;
		}
		if ("showNotification".equalsIgnoreCase(call.methodName)) {
			// A missing or non-object element becomes null here, which showNotification rejects as
			// bad parameters.
			oneServicePlugin.showNotification(args.optJSONObject(0), callback);
			return true;
		}
		return false;
	}
	/**
	 * Named form: the package name is read from "packageName", and the notification settings from
	 * the "params" object.
	 */
	private boolean onJSONObjectCall(OneServiceContext serviceContext, OneServiceCall call,
			OneServiceCallback callback) {
		JSONObject args = call.args2;
		if ("gotoMarket".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.gotoMarket(callback);
			return true;
		}
		if ("gotoMarketWithPkgName".equalsIgnoreCase(call.methodName)) {
			// An absent "packageName" key arrives at the plugin as an empty string.
			oneServicePlugin.gotoMarketWithPkgName(args.optString("packageName"), callback);
			return true;
		}
		if ("gotoSystemSetting".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.gotoSystemSetting(callback);
			return true;
		}
		if ("gotoAppSetting".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.gotoAppSetting(callback);
			return true;
		}
		if ("gotoBluetoothSetting".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.gotoBluetoothSetting(callback);
			return true;
		}
		if ("gotoNotificationSetting".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.gotoNotificationSetting(callback);
			return true;
		}
		if ("gotoStorageSetting".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.gotoStorageSetting(callback);
			return true;
		}
		if ("getAvailableStorageSpace".equalsIgnoreCase(call.methodName)) {
			oneServicePlugin.getAvailableStorageSpace(callback);
			return true;
		}
		if ("showNotification".equalsIgnoreCase(call.methodName)) {
			// If "params" is absent or is not an object, null is passed and the plugin reports bad
			// parameters.
			oneServicePlugin.showNotification(args.optJSONObject("params"), callback);
			return true;
		}
		return false;
	}

    /**
     * Returning false for a call without arguments tells the caller that no method ran and the
     * callback was not used.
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
