/*
 * Maps the registerEvent, unRegisterEvent and postEvent calls onto one EventCenterPlugin instance.
 * onCall takes the keyed-object path when call.args2 is present and the array path otherwise. Both
 * paths pass a single JSON object, taken from the "params" key or from index 0. Method names match
 * ignoring case, so "POSTEVENT" reaches postEvent. A false return means the call was not handled
 * and the callback was not touched.
 */
package com.alibaba.wow.oneservice.core.plugins.eventCenter;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EventCenterPlugin$$_Proxy extends AbsOneServiceProxy{


    private EventCenterPlugin oneServicePlugin;

    public EventCenterPlugin$$_Proxy(){
        oneServicePlugin = new EventCenterPlugin();
    }

    @Override
    public EventCenterPlugin getPlugin() {
        return oneServicePlugin;
    }

    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback){
        JSONArray args = call.args;
        if ("registerEvent".equalsIgnoreCase(call.methodName)) {
            // A missing or non-object element becomes null. The plugin's try block then catches
            // the resulting exception and reports a "-1" failure.
            getPlugin().registerEvent(args.optJSONObject(0), callback);
            return true;
        }
        if ("unRegisterEvent".equalsIgnoreCase(call.methodName)) {
            getPlugin().unRegisterEvent(args.optJSONObject(0), callback);
            return true;
        }
        if ("postEvent".equalsIgnoreCase(call.methodName)) {
            getPlugin().postEvent(args.optJSONObject(0), callback);
            return true;
        }
        return false;
    }

    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback){
        JSONObject args = call.args2;
        if ("registerEvent".equalsIgnoreCase(call.methodName)) {
            // All three methods read the same "params" key, so callers use one object shape
            // whatever the method.
            getPlugin().registerEvent(args.optJSONObject("params"), callback);
            return true;
        }
        if ("unRegisterEvent".equalsIgnoreCase(call.methodName)) {
            getPlugin().unRegisterEvent(args.optJSONObject("params"), callback);
            return true;
        }
        if ("postEvent".equalsIgnoreCase(call.methodName)) {
            getPlugin().postEvent(args.optJSONObject("params"), callback);
            return true;
        }
        return false;
    }

    /**
     * 处理后续的调用，按参数形式分发到插件方法
     */
    @Override
    public boolean onCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        // The object form takes precedence when both forms are set; with neither, nothing is
        // dispatched.
        if(call.args2!=null){
            return onJSONObjectCall(context, call, callback);
        }else if(call.args!=null){
            return onJSONArrayCall(context, call, callback);
        }
        return false;
    }

    @Override
    public void onInitialize(OneServiceContext context) {
        // EventCenterPlugin does not override onInitialize or onServiceDestroy, so the base
        // plugin's handling runs on the same instance that serves calls.
        oneServicePlugin.onInitialize(context);
    }

    @Override
    public void onServiceDestroy() {
        oneServicePlugin.onServiceDestroy();
    }
}
