/*
 * Routes service calls by method name to one CmdTeleprompterPlugin instance and passes each call's
 * callback along. onCall reads the arguments from a JSON object when one is set, and otherwise
 * from a JSON array. The object form takes the parameters from its "params" key, and the array
 * form takes them from element 0. Both forms reach the same plugin methods, and the result is
 * reported only through the callback. The boolean return only says whether a method name matched.
 * Initialize and destroy events are passed to the plugin unchanged.
 */
package com.alibaba.wow.teleprompter.plugin;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CmdTeleprompterPlugin$$_Proxy extends AbsOneServiceProxy {
    /**
     * Created together with the proxy and used for every call, so any state the plugin keeps lasts
     * as long as this proxy does.
     */
    private CmdTeleprompterPlugin oneServicePlugin = new CmdTeleprompterPlugin();
    @Override
    public CmdTeleprompterPlugin getPlugin(){
        return oneServicePlugin;
    }

    /**
     * If element 0 is missing or is not an object, optJSONObject returns null and the plugin
     * receives null params. The plugin's checkCmd then reports that through callback.failed. This
     * method still returns true for a matched name, even when the plugin reports a failure.
     */
    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall oneServiceCall, OneServiceCallback oneServiceCallback){
        JSONArray args = oneServiceCall.args;
            // Matching ignores case, so "STARTTELEPROMPTER" reaches startTeleprompter. A null
            // methodName matches nothing and ends in false.
            if ("getTeleprompterStates".equalsIgnoreCase(oneServiceCall.methodName)) {
                oneServicePlugin.getTeleprompterStates(args.optJSONObject(0),oneServiceCallback);
                return true;
            }
            if ("registerTeleprompterIsPlaying".equalsIgnoreCase(oneServiceCall.methodName)) {
                oneServicePlugin.registerTeleprompterIsPlaying(args.optJSONObject(0),oneServiceCallback);
                return true;
            }
            if ("startTeleprompter".equalsIgnoreCase(oneServiceCall.methodName)) {
                oneServicePlugin.startTeleprompter(args.optJSONObject(0),oneServiceCallback);
                return true;
            }
            if ("pauseTeleprompter".equalsIgnoreCase(oneServiceCall.methodName)) {
                oneServicePlugin.pauseTeleprompter(args.optJSONObject(0),oneServiceCallback);
                return true;
            }
            if ("restoreTeleprompter".equalsIgnoreCase(oneServiceCall.methodName)) {
                oneServicePlugin.restoreTeleprompter(args.optJSONObject(0),oneServiceCallback);
                return true;
            }
            if ("stopTeleprompter".equalsIgnoreCase(oneServiceCall.methodName)) {
                oneServicePlugin.stopTeleprompter(args.optJSONObject(0),oneServiceCallback);
                return true;
            }
            if ("sendTeleprompterProgress".equalsIgnoreCase(oneServiceCall.methodName)) {
                oneServicePlugin.sendTeleprompterProgress(args.optJSONObject(0),oneServiceCallback);
                return true;
            }
            if ("getTeleprompterProgress".equalsIgnoreCase(oneServiceCall.methodName)) {
                oneServicePlugin.getTeleprompterProgress(args.optJSONObject(0),oneServiceCallback);
                return true;
            }
            if ("registerTeleprompterProgress".equalsIgnoreCase(oneServiceCall.methodName)) {
                oneServicePlugin.registerTeleprompterProgress(args.optJSONObject(0),oneServiceCallback);
                return true;
            }
        // No name matched, so the caller learns the call was not handled here and no callback was
        // invoked.
        return false;
    }

    /**
     * Same dispatch as onJSONArrayCall, but the params object comes from the "params" key. A
     * missing or non-object value again reaches the plugin as null.
     */
    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall oneServiceCall, OneServiceCallback oneServiceCallback){
        JSONObject args = oneServiceCall.args2;
            if ("getTeleprompterStates".equalsIgnoreCase(oneServiceCall.methodName)) {
                oneServicePlugin.getTeleprompterStates(args.optJSONObject("params"),oneServiceCallback);
                return true;
            }
            if ("registerTeleprompterIsPlaying".equalsIgnoreCase(oneServiceCall.methodName)) {
                oneServicePlugin.registerTeleprompterIsPlaying(args.optJSONObject("params"),oneServiceCallback);
                return true;
            }
            if ("startTeleprompter".equalsIgnoreCase(oneServiceCall.methodName)) {
                oneServicePlugin.startTeleprompter(args.optJSONObject("params"),oneServiceCallback);
                return true;
            }
            if ("pauseTeleprompter".equalsIgnoreCase(oneServiceCall.methodName)) {
                oneServicePlugin.pauseTeleprompter(args.optJSONObject("params"),oneServiceCallback);
                return true;
            }
            if ("restoreTeleprompter".equalsIgnoreCase(oneServiceCall.methodName)) {
                oneServicePlugin.restoreTeleprompter(args.optJSONObject("params"),oneServiceCallback);
                return true;
            }
            if ("stopTeleprompter".equalsIgnoreCase(oneServiceCall.methodName)) {
                oneServicePlugin.stopTeleprompter(args.optJSONObject("params"),oneServiceCallback);
                return true;
            }
            if ("sendTeleprompterProgress".equalsIgnoreCase(oneServiceCall.methodName)) {
                oneServicePlugin.sendTeleprompterProgress(args.optJSONObject("params"),oneServiceCallback);
                return true;
            }
            if ("getTeleprompterProgress".equalsIgnoreCase(oneServiceCall.methodName)) {
                oneServicePlugin.getTeleprompterProgress(args.optJSONObject("params"),oneServiceCallback);
                return true;
            }
            if ("registerTeleprompterProgress".equalsIgnoreCase(oneServiceCall.methodName)) {
                oneServicePlugin.registerTeleprompterProgress(args.optJSONObject("params"),oneServiceCallback);
                return true;
            }
        return false;
    }

    @Override
    public boolean onCall(OneServiceContext context, OneServiceCall oneServiceCall, OneServiceCallback oneServiceCallback){
        // args2 is checked first, so when both forms are set the array is ignored.
        if(oneServiceCall.args2!=null){
            return onJSONObjectCall(context,oneServiceCall,oneServiceCallback);
        }
        if(oneServiceCall.args!=null){
            return onJSONArrayCall(context,oneServiceCall,oneServiceCallback);
        }
        // Neither argument form is present, so nothing is dispatched and the callback is never
        // called.
        return false;
    }

    @Override
    public void onInitialize(OneServiceContext context){
        // Passes the service context on to the plugin.
        oneServicePlugin.onInitialize(context);
    }

    @Override
    public void onServiceDestroy(){
        // Only the plugin's onServiceDestroy is called here.
        oneServicePlugin.onServiceDestroy();
    }
}
