/*
 * Routes a bridge call to the UT plugin instance this proxy owns. onCall picks the named-key path
 * when args2 is set, otherwise the positional path on args. Each path matches methodName
 * case-insensitively against seven names, unpacks the arguments with the org.json opt getters and
 * invokes the plugin. The result is true once a method was dispatched, and false for an unknown
 * name or when neither argument form is present. Lifecycle calls pass straight through to the same
 * plugin instance.
 */
package com.alibaba.wow.oneservice.core.plugins.ut;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UTPlatformPlugin$$_Proxy extends AbsOneServiceProxy {

    /**
     * Created with the proxy, so every call through this proxy reaches the same plugin object.
     */
    private UTPlatformPlugin oneServicePlugin = new UTPlatformPlugin();

    @Override
    public UTPlatformPlugin getPlugin() {
        return oneServicePlugin;
    }

    /**
     * Reads arguments by index from call.args. A missing index falls back to the org.json
     * defaults: an empty string for optString, 0 for optInt and null for optJSONObject. Short
     * arrays therefore still dispatch.
     */
    private boolean onJSONArrayCall(OneServiceContext nativeContext, OneServiceCall call, OneServiceCallback callback){
        JSONArray params = call.args;
        if ("commitEvent".equalsIgnoreCase(call.methodName)){
            // Index order is pageName, eventID, arg1, arg2, arg3, properties, spm. For example,
            // ["Home", 2101, "btn"] commits eventID 2101 with arg1 "btn", empty arg2, arg3 and
            // spm, and null properties.
            oneServicePlugin.commitEvent(params.optString(0),params.optInt(1),params.optString(2),params.optString(3),params.optString(4),params.optJSONObject(5),params.optString(6),callback);
            return true;
        }
        if ("touchEvent".equalsIgnoreCase(call.methodName)){
            oneServicePlugin.touchEvent(params.optString(0),params.optString(1),params.optJSONObject(2),params.optString(3),callback);
            return true;
        }
        if ("controlCustomEvent".equalsIgnoreCase(call.methodName)){
            // Index 2 is read as an int and lands in the operator parameter of controlCustomEvent.
            oneServicePlugin.controlCustomEvent(params.optString(0),params.optString(1),params.optInt(2),params.optJSONObject(3),params.optString(4),callback);
            return true;
        }
        if ("updateCurrentPageName".equalsIgnoreCase(call.methodName)){
            oneServicePlugin.updateCurrentPageName(params.optString(0),callback);
            return true;
        }
        if ("updateCurrentPageProperties".equalsIgnoreCase(call.methodName)){
            oneServicePlugin.updateCurrentPageProperties(params.optJSONObject(0),callback);
            return true;
        }
        if ("currentPageAppear".equalsIgnoreCase(call.methodName)){
            oneServicePlugin.currentPageAppear(params.optString(0),callback);
            return true;
        }
        if ("currentPageDisappear".equalsIgnoreCase(call.methodName)){
            // Takes no arguments, so whatever the array holds is ignored.
            oneServicePlugin.currentPageDisappear(callback);
            return true;
        }
        return false;
    }

    /**
     * Reads arguments by key from call.args2. An absent key gives the same opt defaults as the
     * positional path, and extra keys are ignored.
     */
    private boolean onJSONObjectCall(OneServiceContext nativeContext, OneServiceCall call, OneServiceCallback callback){
        JSONObject params = call.args2;
        if ("commitEvent".equalsIgnoreCase(call.methodName)){
            oneServicePlugin.commitEvent(params.optString("pageName"),params.optInt("eventID"),params.optString("arg1"),params.optString("arg2"),params.optString("arg3"),params.optJSONObject("properties"),params.optString("spm"),callback);
            return true;
        }
        if ("touchEvent".equalsIgnoreCase(call.methodName)){
            oneServicePlugin.touchEvent(params.optString("pageName"),params.optString("controlName"),params.optJSONObject("properties"),params.optString("spm"),callback);
            return true;
        }
        if ("controlCustomEvent".equalsIgnoreCase(call.methodName)){
            // Key "arg1" supplies the eventName parameter and key "eventID" supplies operator, so
            // callers must send these keys rather than the plugin's parameter names.
            oneServicePlugin.controlCustomEvent(params.optString("pageName"),params.optString("arg1"),params.optInt("eventID"),params.optJSONObject("properties"),params.optString("spm"),callback);
            return true;
        }
        if ("updateCurrentPageName".equalsIgnoreCase(call.methodName)){
            oneServicePlugin.updateCurrentPageName(params.optString("pageName"),callback);
            return true;
        }
        if ("updateCurrentPageProperties".equalsIgnoreCase(call.methodName)){
            oneServicePlugin.updateCurrentPageProperties(params.optJSONObject("properties"),callback);
            return true;
        }
        if ("currentPageAppear".equalsIgnoreCase(call.methodName)){
            oneServicePlugin.currentPageAppear(params.optString("pageName"),callback);
            return true;
        }
        if ("currentPageDisappear".equalsIgnoreCase(call.methodName)){
            oneServicePlugin.currentPageDisappear(callback);
            return true;
        }
        return false;
    }


    /**
     * Named arguments win: when args2 is non-null, args is never read, even if both are set. A
     * true result only means a method was dispatched, not that the tracking succeeded.
     */
    @Override
    public boolean onCall(OneServiceContext nativeContext, OneServiceCall call, OneServiceCallback callback) {
        if ( call.args2 != null ) {
            return onJSONObjectCall(nativeContext, call, callback);
        }
        if ( call.args != null ) {
            return onJSONArrayCall(nativeContext, call, callback);
        }
        // Reached only when both argument forms are null, so even currentPageDisappear, which
        // needs no arguments, is not dispatched.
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
