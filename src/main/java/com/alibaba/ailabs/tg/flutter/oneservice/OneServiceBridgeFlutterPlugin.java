/*
 * Owns one OneServiceCore and its OneServiceBridgeFlutterContext, and forwards the three request
 * kinds from the Flutter channel to the core, each wrapped in a fresh
 * OneServiceBridgeFlutterCallback around the caller's Result. Once destroy has run, every request
 * is answered through OneServiceCore.failDeadBridge instead of reaching the core, which is null by
 * then, so the Dart call still gets a reply. The constructor calls initialize, which builds the
 * context before the core because the core takes the context as its argument.
 */
package com.alibaba.ailabs.tg.flutter.oneservice;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.wow.oneservice.core.OneServiceCore;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

public class OneServiceBridgeFlutterPlugin {
    private static final String TAG = OneServiceBridgeFlutterPlugin.class.getSimpleName();
    /**
     * Flips to true once in destroy and is checked before every call to the core.
     */
    private final AtomicBoolean destroyed = new AtomicBoolean(false);
    private OneServiceBridgeFlutterContext bridgeContext;
    private OneServiceCore core;

    public OneServiceBridgeFlutterPlugin(final Context context,
                                                final MethodChannel channel) {
        initialize(context, channel);
    }

    public void callMethod(String methodName,
                           String sdkName,
                           Object params,
                           @NonNull MethodChannel.Result result) {
        // A new callback per request keeps the single-reply guard of each Result separate.
        OneServiceBridgeFlutterCallback callback = new OneServiceBridgeFlutterCallback(result);
        if (destroyed.get()) {
            OneServiceCore.failDeadBridge(callback, TAG + " 已经销毁！methodName = "
                                                    + methodName
                                                    + ", groupName = "
                                                    + sdkName);
            return;
        }
        // Reached only while not destroyed, when core is still the non-null instance from
        // initialize.
        core.callMethod(methodName, sdkName, params, callback);
    }

    public void callService(String serviceId,
                            String methodName,
                            JSONArray params,
                            @NonNull MethodChannel.Result result) {
        OneServiceBridgeFlutterCallback callback = new OneServiceBridgeFlutterCallback(result);
        if (destroyed.get()) {
            OneServiceCore.failDeadBridge(callback, TAG + " 已经销毁！serviceId = "
                                                    + serviceId
                                                    + ", methodName = "
                                                    + methodName);
            return;
        }
        core.callService(serviceId, methodName, params, callback);
    }

    public void getService(String sdkName,
                           String name,
                           @NonNull MethodChannel.Result result) {
        OneServiceBridgeFlutterCallback callback = new OneServiceBridgeFlutterCallback(result);
        if (destroyed.get()) {
            OneServiceCore.failDeadBridge(callback, TAG + " 已经销毁！serviceName = "
                                                    + sdkName
                                                    + ", sdkName = "
                                                    + name);
            return;
        }
        core.getService(sdkName, name, callback);
    }

    public void initialize(final Context context,
                           final MethodChannel channel) {
        bridgeContext = new OneServiceBridgeFlutterContext(context, channel);
        core = new OneServiceCore(bridgeContext);
    }

    public void destroy() {
        // compareAndSet turns repeated destroy calls into no-ops, so the context and core are torn
        // down only once, context first.
        if (destroyed.compareAndSet(false, true)) {
            if (bridgeContext != null) {
                bridgeContext.onDestroy();
                bridgeContext = null;
            }
            if (core != null) {
                core.destroy();
                core = null;
            }
        }
    }
}
