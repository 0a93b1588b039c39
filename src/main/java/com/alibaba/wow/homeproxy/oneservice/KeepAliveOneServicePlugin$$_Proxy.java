/*
 * Routes incoming service calls by method name to one KeepAliveOneServicePlugin, which is created
 * in the constructor and held for the proxy's whole life. onCall picks a branch by the form of the
 * arguments, preferring the JSONObject args2 over the JSONArray args. Each branch matches the name
 * case-insensitively against three plugin methods. Every target receives only the callback. The
 * lifecycle events onInitialize and onServiceDestroy are forwarded to the same plugin instance.
 */
package com.alibaba.wow.homeproxy.oneservice;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class KeepAliveOneServicePlugin$$_Proxy extends AbsOneServiceProxy {

    private KeepAliveOneServicePlugin oneServicePlugin = null;
    public KeepAliveOneServicePlugin$$_Proxy() {
        super();
        oneServicePlugin = new KeepAliveOneServicePlugin();
    }

    @Override
    public KeepAliveOneServicePlugin getPlugin() {
        return oneServicePlugin;
    }

    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        JSONArray args = call.args;
        // equalsIgnoreCase makes "ISIGNORINGBATTERYOPTIMIZATIONS" match as well. A null methodName
        // matches nothing here, so the method falls through to false.
        if("isIgnoringBatteryOptimizations".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.isIgnoringBatteryOptimizations(callback);
            return true;
        }
        if("launchBatteryOptimizationsSettings".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.launchBatteryOptimizationsSettings(callback);
            return true;
        }
        if("launchSettings".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.launchSettings(callback);
            return true;
        }
        // Returning false tells the caller that no method here handled the name. In that case the
        // callback is not invoked.
        return false;
    }

    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        JSONObject args = call.args2;
        if("isIgnoringBatteryOptimizations".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.isIgnoringBatteryOptimizations(callback);
            return true;
        }
        if("launchBatteryOptimizationsSettings".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.launchBatteryOptimizationsSettings(callback);
            return true;
        }
        if("launchSettings".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.launchSettings(callback);
            return true;
        }
        return false;
    }

    @Override
    public boolean onCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        // When both args2 and args are set, only the object branch runs. When neither is set, the
        // call is refused even for a known name. For example, launchSettings called with no
        // arguments returns false.
        if(null != call.args2) {
            return onJSONObjectCall(context, call, callback);
        } else if(null != call.args) {
            return onJSONArrayCall(context, call, callback);
        } else {
            return false;
        }
    }

    @Override
    public void onInitialize(OneServiceContext context) {
        // The plugin is created in the constructor, so it is not null when this forwards the
        // context.
        oneServicePlugin.onInitialize(context);
    }

    @Override
    public void onServiceDestroy() {
        oneServicePlugin.onServiceDestroy();
    }

}
