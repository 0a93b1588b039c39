/*
 * Routes named remote calls to one CmdCommunicationPlugin instance, unpacking arguments from
 * whichever form the call carries. onCall checks the keyed JSONObject form first and the
 * positional JSONArray form second. Each helper compares the method name case-insensitively
 * against a fixed set of eleven names, then forwards one argument plus the callback. Initialize
 * and destroy notifications pass straight through to the same plugin instance.
 */
package com.alibaba.wow.agentRuntime.plugin;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CmdCommunicationPlugin$$_Proxy extends AbsOneServiceProxy {
    /**
     * Created with the proxy, so every call, initialization and destroy routed through one proxy
     * reaches the same plugin and its observer maps.
     */
    private CmdCommunicationPlugin oneServicePlugin = new CmdCommunicationPlugin();

    @Override
    public CmdCommunicationPlugin getPlugin() {
        return this.oneServicePlugin;
    }

    /**
     * Positional form: every method reads only index 0 of the array, so extra elements are
     * ignored. A missing element yields the opt* default: null for an object, an empty string, or
     * false.
     */
    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        JSONArray params = call.args;
        if (("sendDeviceCommand".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.sendDeviceCommand(params.optJSONObject(0), callback);
            return true;
        }
        if (("sendGatewayCommand".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.sendGatewayCommand(params.optJSONObject(0), callback);
            return true;
        }
        if (("registerDeviceCommandObserver".equalsIgnoreCase(call.methodName))) {
            // Observer registration takes the namespace as a plain string, whereas unregistration
            // takes a whole object so it can also carry a listener id.
            this.oneServicePlugin.registerDeviceCommandObserver(params.optString(0), callback);
            return true;
        }
        if (("unregisterDeviceCommandObserver".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.unregisterDeviceCommandObserver(params.optJSONObject(0), callback);
            return true;
        }
        if (("registerGatewayCommandObserver".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.registerGatewayCommandObserver(params.optString(0), callback);
            return true;
        }
        if (("unregisterGatewayCommandObserver".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.unregisterGatewayCommandObserver(params.optJSONObject(0), callback);
            return true;
        }
        if (("stopTTS".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.stopTTS(params.optString(0), callback);
            return true;
        }
        if (("setDisabledTtsId".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.setDisabledTtsId(params.optString(0), callback);
            return true;
        }
        if (("enableConnect".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.enableConnect(params.optBoolean(0),callback);
            return true;
        }
        if (("setTranslateSpeakerMode".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.setTranslateSpeakerMode(params.optBoolean(0),callback);
            return true;
        }
        if (("setTranslateSpeakerModeRecordOn".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.setTranslateSpeakerModeRecordOn(params.optBoolean(0),callback);
            return true;
        }
        // False tells the caller that no method here matched the name.
        return false;
    }

    /**
     * Keyed form: send and unregister calls read their object from "params", observer registration
     * reads "namespace", TTS calls read "tid" and the three switches read "enable". Absent keys
     * give the same opt* defaults as the positional form.
     */
    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        JSONObject params = call.args2;

        if (("sendDeviceCommand".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.sendDeviceCommand(params.optJSONObject("params"), callback);
            return true;
        }
        if (("sendGatewayCommand".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.sendGatewayCommand(params.optJSONObject("params"), callback);
            return true;
        }
        if (("registerDeviceCommandObserver".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.registerDeviceCommandObserver(params.optString("namespace"), callback);
            return true;
        }
        if (("unregisterDeviceCommandObserver".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.unregisterDeviceCommandObserver(params.optJSONObject("params"), callback);
            return true;
        }
        if (("registerGatewayCommandObserver".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.registerGatewayCommandObserver(params.optString("namespace"), callback);
            return true;
        }
        if (("unregisterGatewayCommandObserver".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.unregisterGatewayCommandObserver(params.optJSONObject("params"), callback);
            return true;
        }
        if (("stopTTS".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.stopTTS(params.optString("tid"), callback);
            return true;
        }
        if (("setDisabledTtsId".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.setDisabledTtsId(params.optString("tid"), callback);
            return true;
        }

        if (("enableConnect".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.enableConnect(params.optBoolean("enable"),callback);
            return true;
        }
        if (("setTranslateSpeakerMode".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.setTranslateSpeakerMode(params.optBoolean("enable"),callback);
            return true;
        }
        if (("setTranslateSpeakerModeRecordOn".equalsIgnoreCase(call.methodName))) {
            this.oneServicePlugin.setTranslateSpeakerModeRecordOn(params.optBoolean("enable"),callback);
            return true;
        }
        return false;

    }

    @Override
    public boolean onCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        // The keyed form wins when a call carries both, so args is consulted only when args2 is
        // null; with neither, the call is reported as unhandled.
        if (call.args2 != null) {
            return onJSONObjectCall(context, call, callback);
        }

        if (call.args != null) {
            return onJSONArrayCall(context, call, callback);
        }

        return false;
    }

    /**
     * Hands the service context to the wrapped plugin; the proxy itself keeps no context.
     */
    @Override
    public void onInitialize(OneServiceContext context) {
        this.oneServicePlugin.onInitialize(context);
    }

    /**
     * Destroy is delegated to the plugin in the same way, with no cleanup in the proxy.
     */
    @Override
    public void onServiceDestroy() {
        this.oneServicePlugin.onServiceDestroy();
    }
}
