/*
 * Routes calls for AGUIGroupPlugin by method name to the single plugin instance it creates.
 * Arguments are unpacked either by position from a JSON array or by key from a JSON object, and
 * onCall picks the object form whenever it is present. Each router returns true only when it
 * recognized the name, and results reach the caller through the callback. Lifecycle events are
 * forwarded unchanged to the plugin.
 */
package com.alibaba.wow.agentRuntime.plugin;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AGUIGroupPlugin$$_Proxy extends AbsOneServiceProxy {
    /**
     * Created once in the constructor and shared by every call and lifecycle forward.
     */
    private AGUIGroupPlugin oneServicePlugin;

    public AGUIGroupPlugin$$_Proxy() {
        oneServicePlugin = new AGUIGroupPlugin();
    }

    @Override
    public AGUIGroupPlugin getPlugin() {
        return oneServicePlugin;
    }

    /**
     * Positional form where index 0 holds the only argument: optString gives an empty string and
     * optInt gives 0 when it is missing, so a short array still reaches the plugin.
     */
    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        JSONArray args = call.args;

        // Names are compared ignoring case, so "PLAYTTS" matches as well.
        if ("playTTS".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.playTTS(
                args.optString(0),
                callback
            );
            return true;
        }

        if ("registerTTSPlayCompletion".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.registerTTSPlayCompletion(
                args.optInt(0),
                callback
            );
            return true;
        }

        if ("unregisterTTSPlayCompletion".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.unregisterTTSPlayCompletion(
                args.optString(0),
                callback
            );
            return true;
        }

        return false;
    }

    /**
     * Keyed form reading "text", "ttsId" or "listenerId", with the same empty-string or 0 defaults
     * for a missing key.
     */
    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        JSONObject args = call.args2;

        if ("playTTS".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.playTTS(
                args.optString("text"),
                callback
            );
            return true;
        }

        if ("registerTTSPlayCompletion".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.registerTTSPlayCompletion(
                args.optInt("ttsId"),
                callback
            );
            return true;
        }

        if ("unregisterTTSPlayCompletion".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.unregisterTTSPlayCompletion(
                args.optString("listenerId"),
                callback
            );
            return true;
        }

        return false;
    }

    @Override
    public boolean onCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        // args2 is checked first, so when both forms are set the array is ignored; with neither,
        // the call is reported as unhandled.
        if (call.args2 != null) {
            return onJSONObjectCall(context, call, callback);
        } else if (call.args != null) {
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
