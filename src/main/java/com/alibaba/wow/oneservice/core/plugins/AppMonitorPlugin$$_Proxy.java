/*
 * Routes a named call to one of AppMonitorPlugin's four report methods, matching the method name
 * without regard to case. onCall prefers the JSONObject form of the arguments, where the payload
 * sits under "params", and otherwise uses the JSONArray form, where the payload is the first
 * element. Each branch passes the caller's callback through to the plugin, and the lifecycle hooks
 * are forwarded unchanged.
 */
package com.alibaba.wow.oneservice.core.plugins;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppMonitorPlugin$$_Proxy extends AbsOneServiceProxy {

    private AppMonitorPlugin oneServicePlugin;

    {
        // Each proxy instance creates its own plugin object.
        oneServicePlugin = new AppMonitorPlugin();
    }

    @Override
    public AppMonitorPlugin getPlugin() {
        return oneServicePlugin;
    }

    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback){
        JSONArray args = call.args;

        if ("commit".equalsIgnoreCase(call.methodName)) {
            // optJSONObject gives null when index 0 is missing or is not an object; the plugin
            // then receives null.
            oneServicePlugin.commit(args.optJSONObject(0), callback);
            return true;
        }

        if ("commitSuccess".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.commitSuccess(args.optJSONObject(0), callback);
            return true;
        }

        if ("commitFail".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.commitFail(args.optJSONObject(0), callback);
            return true;
        }

        if ("statCommit".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.statCommit(args.optJSONObject(0), callback);
            return true;
        }


        // False tells the caller that no method here matched the name.
        return false;
    }

    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback){
        JSONObject args2 = call.args2;

        if ("commit".equalsIgnoreCase(call.methodName)) {
            // Same rule as the array form: a missing or non-object "params" reaches the plugin as
            // null.
            oneServicePlugin.commit(args2.optJSONObject("params"), callback);
            return true;
        }

        if ("commitSuccess".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.commitSuccess(args2.optJSONObject("params"), callback);
            return true;
        }

        if ("commitFail".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.commitFail(args2.optJSONObject("params"), callback);
            return true;
        }

        if ("statCommit".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.statCommit(args2.optJSONObject("params"), callback);
            return true;
        }


        return false;
    }

    @Override
    public boolean onCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback){
        // When both forms are set, args2 wins and args is ignored; with neither set, the call is
        // reported as unhandled.
        if(call.args2 != null){
            return onJSONObjectCall(context, call, callback);
        }else if(call.args != null){
            return onJSONArrayCall(context, call, callback);
        }
        return false;
    }

    @Override
    public void onInitialize(OneServiceContext context) {
        oneServicePlugin.onInitialize(context);
    }

    @Override
    public void onServiceDestroy() {
        oneServicePlugin.onServiceDestroy();
    }
}
