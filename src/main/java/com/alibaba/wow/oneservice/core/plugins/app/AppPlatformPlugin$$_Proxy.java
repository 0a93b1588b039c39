/*
 * Routes named calls to one AppPlatformPlugin instance, taking arguments either from a positional
 * JSON array or from a keyed JSON object. onCall picks the keyed form when call.args2 is set and
 * otherwise the array form. Each branch matches call.methodName case-insensitively, so "SHOWTOAST"
 * also reaches showToast, and returns true once it has handed the arguments and callback to the
 * plugin. A false return means no argument container was present or the name matched none of the
 * five methods. Lifecycle events go to the same plugin instance, so its state lives exactly as
 * long as this proxy.
 */
package com.alibaba.wow.oneservice.core.plugins.app;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppPlatformPlugin$$_Proxy extends AbsOneServiceProxy {
    /**
     * The one plugin instance, built in the constructor; getPlugin, both dispatch paths and the
     * lifecycle hooks all use it.
     */
    private AppPlatformPlugin oneServicePlugin;

    public AppPlatformPlugin$$_Proxy() {
        oneServicePlugin = new AppPlatformPlugin();
    }

    @Override
    public AppPlatformPlugin getPlugin() {
        return oneServicePlugin;
    }

    /**
     * Positional form: a missing index gives null from optJSONObject and an empty string from
     * optString, so the plugin gets those values instead of an exception; for example an empty
     * array for showToast shows "".
     */
    private boolean onJSONArrayCall(OneServiceContext sc, OneServiceCall call, OneServiceCallback callback) {
        JSONArray args = call.args;
        if ("env".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.env(sc, args.optJSONObject(0), callback);
            return true;
        } else if ("isAppForeground".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.isAppForeground(callback);
            return true;
        } else if ("showToast".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.showToast(args.optString(0), callback);
            return true;
        } else if ("showSuccessToast".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.showSuccessToast(args.optString(0), callback);
            return true;
        } else if ("showFailedToast".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.showFailedToast(args.optString(0), callback);
            return true;
        }
        return false;
    }

    /**
     * Keyed form: env reads the "args" key and the three toast methods read "text"; absent keys
     * give null or an empty string, as in the array form.
     */
    private boolean onJSONObjectCall(OneServiceContext sc, OneServiceCall call, OneServiceCallback callback) {
        JSONObject args2 = call.args2;
        if ("env".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.env(sc, args2.optJSONObject("args"), callback);
            return true;
        } else if ("isAppForeground".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.isAppForeground(callback);
            return true;
        } else if ("showToast".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.showToast(args2.optString("text"), callback);
            return true;
        } else if ("showSuccessToast".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.showSuccessToast(args2.optString("text"), callback);
            return true;
        } else if ("showFailedToast".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.showFailedToast(args2.optString("text"), callback);
            return true;
        }
        return false;
    }

    @Override
    public boolean onCall(OneServiceContext sc, OneServiceCall call, OneServiceCallback callback) {
        // args2 is checked first, so when both containers are set the positional array is ignored.
        if (call.args2 != null) {
            return onJSONObjectCall(sc, call, callback);
        } else if (call.args != null) {
            return onJSONArrayCall(sc, call, callback);
        }
        return false;
    }

    @Override
    public void onInitialize(OneServiceContext sc) {
        oneServicePlugin.onInitialize(sc);
    }

    @Override
    public void onServiceDestroy() {
        oneServicePlugin.onServiceDestroy();
    }
}
