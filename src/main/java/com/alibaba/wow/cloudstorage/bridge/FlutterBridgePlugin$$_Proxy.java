/*
 * Routes three named calls to one FlutterBridgePlugin instance, which this class creates and owns.
 * Each of the three methods takes a single string plus the callback. onCall chooses the object
 * form in args2 over the array form in args and returns false when both are null. The method name
 * is compared ignoring case, and true only signals that the name matched. onInitialize and
 * onServiceDestroy are forwarded to the plugin unchanged.
 */
package com.alibaba.wow.cloudstorage.bridge;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FlutterBridgePlugin$$_Proxy extends AbsOneServiceProxy {
    private FlutterBridgePlugin oneServicePlugin = new FlutterBridgePlugin();

    @Override
    public FlutterBridgePlugin getPlugin() {
        return oneServicePlugin;
    }

    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call,
            OneServiceCallback callback) {
        // Positional form: the one string argument is at index 0.
        JSONArray args = call.args;
        if ("notifyCloudAuthInfo".equalsIgnoreCase(call.methodName)) {
            // optString yields an empty string rather than null when index 0 is missing, so the
            // plugin always receives a non-null string on this route.
            oneServicePlugin.notifyCloudAuthInfo(args.optString(0), callback);
            return true;
        } else if ("cloudStorageAction".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.cloudStorageAction(args.optString(0), callback);
            return true;
        } else if ("getBackUpFileInfos".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getBackUpFileInfos(args.optString(0), callback);
            return true;
        }
        return false;
    }

    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call,
            OneServiceCallback callback) {
        // Keyed form: all three methods read their string from the same "params" key.
        JSONObject jsonObject = call.args2;
        if ("notifyCloudAuthInfo".equalsIgnoreCase(call.methodName)) {
            // A missing "params" key also gives an empty string, so this route likewise never
            // passes null.
            oneServicePlugin.notifyCloudAuthInfo(jsonObject.optString("params"), callback);
            return true;
        } else if ("cloudStorageAction".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.cloudStorageAction(jsonObject.optString("params"), callback);
            return true;
        } else if ("getBackUpFileInfos".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getBackUpFileInfos(jsonObject.optString("params"), callback);
            return true;
        }
        return false;
    }

    @Override
    public boolean onCall(OneServiceContext context, OneServiceCall call,
            OneServiceCallback callback) {
        // Checking args2 first means a call carrying both forms is handled as the object form.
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
