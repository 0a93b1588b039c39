/*
 * Routes named service calls to one DeviceStatusPlugin instance, which the constructor creates.
 * onCall picks the argument shape: the keyed object args2 wins over the positional array args.
 * Each dispatcher then matches the method name without regard to case and pulls at most one
 * argument, by index 0 or by a named key. The caller's callback is passed straight through. A
 * dispatcher returns true when a name matched and false otherwise. Initialize and destroy hooks
 * are forwarded to the same plugin instance.
 */
package com.alibaba.wow.agentRuntime.plugin;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @see DeviceStatusPlugin
 */
public final class DeviceStatusPlugin$$_Proxy extends AbsOneServiceProxy {

    /**
     * Single plugin instance behind this proxy, so every call routed here shares its listener maps
     * and id counter.
     */
    private DeviceStatusPlugin oneServicePlugin;

    public DeviceStatusPlugin$$_Proxy() {
        oneServicePlugin = new DeviceStatusPlugin();
    }

    @Override
    public DeviceStatusPlugin getPlugin() {
        return oneServicePlugin;
    }

    /**
     * Handles the positional form, where only index 0 of args is ever read. optString(0) yields an
     * empty string and optJSONObject(0) yields null when that index is missing.
     */
    private boolean onJSONArrayCall(OneServiceContext params, OneServiceCall call,
            OneServiceCallback callback) {
        final JSONArray args = call.args;
        // equalsIgnoreCase means "GETDEVICEMIRROR" or "getdevicemirror" reach the same plugin
        // method.
        if ("getDeviceMirror".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getDeviceMirror(args.optString(0), callback);
            return true;
        }
        if ("getDeviceMirrorList".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getDeviceMirrorList(args.optJSONObject(0), callback);
            return true;
        }
        if ("setDeviceMirror".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.setDeviceMirror(args.optJSONObject(0), callback);
            return true;
        }
        if ("registerDeviceStatusChange".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.registerDeviceStatusChange(args.optString(0), callback);
            return true;
        }
        if ("unregisterDeviceStatusChange".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.unregisterDeviceStatusChange(args.optJSONObject(0), callback);
            return true;
        }
        if ("getDeviceInfo".equalsIgnoreCase(call.methodName)) {
            // Methods without parameters ignore args entirely, so any array content is accepted.
            oneServicePlugin.getDeviceInfo(callback);
            return true;
        }
        if ("registerDeviceStatusObserver".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.registerDeviceStatusObserver(callback);
            return true;
        }
        if ("unRegisterDeviceStatusObserver".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.unRegisterDeviceStatusObserver(args.optJSONObject(0), callback);
            return true;
        }
        if ("disConnectGMA".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.disConnectGMA(callback);
            return true;
        }
        if ("deleteDeviceWithMac".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.deleteDeviceWithMac(args.optString(0), callback);
            return true;
        }
        if ("registerGatewayOnlineInfoChange".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.registerGatewayOnlineInfoChange(callback);
            return true;
        }
        if ("unregisterGatewayOnlineInfoChange".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.unregisterGatewayOnlineInfoChange(args.optJSONObject(0), callback);
            return true;
        }
        if ("getAppUuid".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getAppUuid(callback);
            return true;
        }
        // No listed name matched, so the call is reported as not handled.
        return false;
    }

    /**
     * Handles the keyed form: string arguments come from "key" or "mac", and object arguments come
     * from "params". A missing key gives an empty string or null, as in the positional form.
     */
    private boolean onJSONObjectCall(OneServiceContext params, OneServiceCall call,
            OneServiceCallback callback) {
        final JSONObject args2 = call.args2;
        if ("getDeviceMirror".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getDeviceMirror(args2.optString("key"), callback);
            return true;
        }
        if ("getDeviceMirrorList".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getDeviceMirrorList(args2.optJSONObject("params"), callback);
            return true;
        }
        if ("setDeviceMirror".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.setDeviceMirror(args2.optJSONObject("params"), callback);
            return true;
        }
        if ("registerDeviceStatusChange".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.registerDeviceStatusChange(args2.optString("key"), callback);
            return true;
        }
        if ("unregisterDeviceStatusChange".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.unregisterDeviceStatusChange(args2.optJSONObject("params"), callback);
            return true;
        }
        if ("getDeviceInfo".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getDeviceInfo(callback);
            return true;
        }
        if ("registerDeviceStatusObserver".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.registerDeviceStatusObserver(callback);
            return true;
        }
        if ("unRegisterDeviceStatusObserver".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.unRegisterDeviceStatusObserver(args2.optJSONObject("params"), callback);
            return true;
        }
        if ("disConnectGMA".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.disConnectGMA(callback);
            return true;
        }
        if ("deleteDeviceWithMac".equalsIgnoreCase(call.methodName)) {
            // This is the one method whose string argument is read from "mac" rather than "key".
            oneServicePlugin.deleteDeviceWithMac(args2.optString("mac"), callback);
            return true;
        }
        if ("registerGatewayOnlineInfoChange".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.registerGatewayOnlineInfoChange(callback);
            return true;
        }
        if ("unregisterGatewayOnlineInfoChange".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.unregisterGatewayOnlineInfoChange(args2.optJSONObject("params"), callback);
            return true;
        }
        if ("getAppUuid".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getAppUuid(callback);
            return true;
        }
        return false;
    }

    @Override
    public boolean onCall(OneServiceContext params, OneServiceCall call, OneServiceCallback callback) {
        // args2 is checked first, so when a call carries both shapes the positional args are never
        // looked at.
        if (call.args2 != null) {
            return onJSONObjectCall(params, call, callback);
        } else if (call.args != null) {
            return onJSONArrayCall(params, call, callback);
        } else {
            // A call with neither argument shape is reported as not handled, even when its method
            // name is valid.
            return false;
        }
    }

    @Override
    public void onInitialize(OneServiceContext params) {
        // Lifecycle events are forwarded unchanged so the plugin's own initialize and destroy
        // logic runs.
        oneServicePlugin.onInitialize(params);
    }

    @Override
    public void onServiceDestroy() {
        oneServicePlugin.onServiceDestroy();
    }
}
