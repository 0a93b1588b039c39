/*
 * Routes bridge calls to the volume plugin instance this proxy owns. It prefers named arguments in
 * args2 over positional ones in args and matches methodName case-insensitively against two names.
 * Registration needs only the callback, while unregistration also passes a JSONObject. Lifecycle
 * calls go straight to the plugin.
 */
package com.alibaba.wow.oneservice.core.plugins.volume;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VolumeChangePlugin$$_Proxy extends AbsOneServiceProxy {

    private VolumeChangePlugin oneServicePlugin = new VolumeChangePlugin();

    @Override
    public VolumeChangePlugin getPlugin() {
        return oneServicePlugin;
    }

    /**
     * Positional path: registering ignores the array entirely, and unregistering takes its object
     * from index 0, which is null if that entry is absent or not an object.
     */
    private boolean onJSONArrayCall(OneServiceContext nativeContext, OneServiceCall call, OneServiceCallback callback){
        JSONArray params = call.args;
        if ("registerVolumePageControlObserver".equalsIgnoreCase(call.methodName)){
            oneServicePlugin.registerVolumePageControlObserver(callback);
            return true;
        }
        if ("unregisterVolumePageControl".equalsIgnoreCase(call.methodName)){
            oneServicePlugin.unregisterVolumePageControl(params.optJSONObject(0),callback);
            return true;
        }
        return false;
    }

    /**
     * Named path: unregistering reads the object under the key "params". A flat object sent
     * without that wrapper therefore passes null.
     */
    private boolean onJSONObjectCall(OneServiceContext nativeContext, OneServiceCall call, OneServiceCallback callback){
        JSONObject params = call.args2;
        if ("registerVolumePageControlObserver".equalsIgnoreCase(call.methodName)){
            oneServicePlugin.registerVolumePageControlObserver(callback);
            return true;
        }
        if ("unregisterVolumePageControl".equalsIgnoreCase(call.methodName)){
            oneServicePlugin.unregisterVolumePageControl(params.optJSONObject("params"),callback);
            return true;
        }
        return false;
    }


    /**
     * Returns false when neither args2 nor args is set, even for the argument-free register
     * method, because the method name is never checked in that case.
     */
    @Override
    public boolean onCall(OneServiceContext nativeContext, OneServiceCall call, OneServiceCallback callback) {
        if ( call.args2 != null ) {
            return onJSONObjectCall(nativeContext, call, callback);
        }
        if ( call.args != null ) {
            return onJSONArrayCall(nativeContext, call, callback);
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
