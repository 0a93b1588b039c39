/*
 * Routes a OneService call to the one WowHomeEventPlugin instance created with this proxy, by
 * method name. onCall picks the argument form: a JSONObject in args2 wins over a JSONArray in
 * args, and with neither it reports false. Each form matches the three event names without regard
 * to case and pulls the event object from index 0 or from the "event" key. A true result means a
 * name matched. Initialization, destruction and getPlugin all go to the same instance.
 */
package com.alibaba.wow.wowmaintab.plugin;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

final public class WowHomeEventPlugin$$_Proxy extends  AbsOneServiceProxy{
    private WowHomeEventPlugin oneServicePlugin = new WowHomeEventPlugin();
    private boolean onJSONArrayCall(OneServiceContext onServiceContext, OneServiceCall onServiceCall, OneServiceCallback onServiceCallback) {
        JSONArray args = onServiceCall.args;
        // "EVENTDIDHAPPENED" also matches here because case is ignored. optJSONObject yields null
        // when index 0 is absent or not an object, and the plugin then drops the call without
        // effect.
        if("eventDidHappened".equalsIgnoreCase(onServiceCall.methodName)) {
            oneServicePlugin.eventDidHappened(args.optJSONObject(0));
            return true;
        }
		if("eventDidUpdated".equalsIgnoreCase(onServiceCall.methodName)) {
            oneServicePlugin.eventDidUpdated(args.optJSONObject(0));
            return true;
        }
		if("eventDidFinished".equalsIgnoreCase(onServiceCall.methodName)) {
            oneServicePlugin.eventDidFinished(args.optJSONObject(0));
            return true;
        }
         return false;
    }

    private boolean onJSONObjectCall(OneServiceContext onServiceContext, OneServiceCall onServiceCall, OneServiceCallback onServiceCallback) {
        JSONObject args = onServiceCall.args2;
        if("eventDidHappened".equalsIgnoreCase(onServiceCall.methodName)) {
            // Only the "event" key is read and other keys in args2 are ignored; a missing key
            // passes null on to the plugin.
            oneServicePlugin.eventDidHappened(args.optJSONObject("event"));
            return true;
        }
		if("eventDidUpdated".equalsIgnoreCase(onServiceCall.methodName)) {
            oneServicePlugin.eventDidUpdated(args.optJSONObject("event"));
            return true;
        }
		if("eventDidFinished".equalsIgnoreCase(onServiceCall.methodName)) {
            oneServicePlugin.eventDidFinished(args.optJSONObject("event"));
            return true;
        }
         return false;
    }

    @Override
    public boolean onCall(OneServiceContext onServiceContext,OneServiceCall onServiceCall,OneServiceCallback onServiceCallback) {
        // When both forms are set, args2 is dispatched and args is never looked at.
        if(onServiceCall.args2 != null) {
            return onJSONObjectCall(onServiceContext, onServiceCall, onServiceCallback);
        } else if(onServiceCall.args != null) {
            return onJSONArrayCall(onServiceContext, onServiceCall, onServiceCallback);
        }
        return false;
    }

    @Override
    public WowHomeEventPlugin getPlugin() {
        return oneServicePlugin;
    }

    @Override
    public void onInitialize(OneServiceContext onServiceContext) {
        oneServicePlugin.onInitialize(onServiceContext);
    }

    @Override
    public void onServiceDestroy() {
        oneServicePlugin.onServiceDestroy();
    }
}
