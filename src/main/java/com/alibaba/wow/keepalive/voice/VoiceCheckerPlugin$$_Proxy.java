/*
 * Routes named calls from the one-service runtime to a single VoiceCheckerPlugin and forwards its
 * lifecycle callbacks. onCall picks a branch by which argument field is present, with the JSON
 * object form taking priority over the array form. It then matches the method name against the
 * four supported operations. Each operation receives only the callback, so no call argument
 * reaches the plugin. A true result means the name was handled.
 */
package com.alibaba.wow.keepalive.voice;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VoiceCheckerPlugin$$_Proxy extends AbsOneServiceProxy {

    /**
     * There is one plugin per proxy: getPlugin, onCall, onInitialize and onServiceDestroy all act
     * on this same instance, so any state it holds persists across calls.
     */
    private VoiceCheckerPlugin oneServicePlugin = new VoiceCheckerPlugin();

    @Override
    public VoiceCheckerPlugin getPlugin() {
        return oneServicePlugin;
    }

    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        JSONArray array = call.args;
        // The name comparison ignores case, so checkhfpvoice and CHECKHFPVOICE both reach
        // checkHfpVoice. The object branch below repeats the same four matches.
        if ("openHfpVoiceLauncher".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.openHfpVoiceLauncher(callback);
            return true;
        }
        if ("closeHfpVoiceLauncher".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.closeHfpVoiceLauncher(callback);
            return true;
        }
        if ("isSupport".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.isSupport(callback);
            return true;
        }
        if ("checkHfpVoice".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.checkHfpVoice(callback);
            return true;
        }
        // false tells the runtime that the name matched none of the four operations.
        return false;
    }

    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        JSONObject jsonRoot = call.args2;
        if ("openHfpVoiceLauncher".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.openHfpVoiceLauncher(callback);
            return true;
        }
        if ("closeHfpVoiceLauncher".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.closeHfpVoiceLauncher(callback);
            return true;
        }
        if ("isSupport".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.isSupport(callback);
            return true;
        }
        if ("checkHfpVoice".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.checkHfpVoice(callback);
            return true;
        }
        return false;
    }

    @Override
    public boolean onCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        // A call carrying both forms goes through the object branch. With neither form, nothing is
        // dispatched and the call is reported unhandled.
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
