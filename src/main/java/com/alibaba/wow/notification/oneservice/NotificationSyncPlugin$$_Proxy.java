/*
 * Routes OneService calls by method name to a single NotificationSyncPlugin instance. onCall
 * chooses between two argument shapes: a JSONObject in args2, which is tried first, or a JSONArray
 * in args. Each shape has its own dispatcher, which extracts the params object and invokes the
 * matching plugin method with the caller's callback. Lifecycle events from the service framework
 * are passed straight through to the same plugin.
 */
package com.alibaba.wow.notification.oneservice;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NotificationSyncPlugin$$_Proxy extends AbsOneServiceProxy {

    /**
     * There is one plugin per proxy, and calls and lifecycle events all reach this instance, so
     * any state the plugin keeps lasts across calls.
     */
    private NotificationSyncPlugin oneServicePlugin = new NotificationSyncPlugin();

    @Override
    public NotificationSyncPlugin getPlugin() {
        return oneServicePlugin;
    }

    /**
     * In the array form the params object is the first element. optJSONObject returns null when
     * that element is missing or is not an object, and the plugin methods that need params then
     * answer 400. Method names match ignoring case, and an unknown name returns false so the
     * caller knows the call was not handled.
     */
    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        JSONArray jsonArray = call.args;
        if ("isNotificationServiceEnabled".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.isNotificationServiceEnabled(jsonArray.optJSONObject(0), callback);
            return true;
        }
        if ("notificationSyncMasterEnabled".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.notificationSyncMasterEnabled(jsonArray.optJSONObject(0), callback);
            return true;
        }
        if ("calendarAppSyncEnabled".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.calendarAppSyncEnabled(jsonArray.optJSONObject(0), callback);
            return true;
        }
        if ("queryWowSubscribeEnableState".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.queryWowSubscribeEnableState(jsonArray.optJSONObject(0), callback);
            return true;
        }
        if ("openSystemNotificationAuthorization".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.openSystemNotificationAuthorization(jsonArray.optJSONObject(0), callback);
            return true;
        }
        return false;
    }

    /**
     * In the object form, isNotificationServiceEnabled and notificationSyncMasterEnabled read
     * their params from the "args" key, and the other three read from "params". For example,
     * {"params":{"deviceUuid":"d1"}} sent to calendarAppSyncEnabled delivers {"deviceUuid":"d1"}.
     * The same body sent to notificationSyncMasterEnabled delivers null and gets a 400.
     */
    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        JSONObject jsonObject = call.args2;
        if ("isNotificationServiceEnabled".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.isNotificationServiceEnabled(jsonObject.optJSONObject("args"), callback);
            return true;
        }
        if ("notificationSyncMasterEnabled".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.notificationSyncMasterEnabled(jsonObject.optJSONObject("args"), callback);
            return true;
        }
        if ("calendarAppSyncEnabled".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.calendarAppSyncEnabled(jsonObject.optJSONObject("params"), callback);
            return true;
        }
        if ("queryWowSubscribeEnableState".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.queryWowSubscribeEnableState(jsonObject.optJSONObject("params"), callback);
            return true;
        }
        if ("openSystemNotificationAuthorization".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.openSystemNotificationAuthorization(jsonObject.optJSONObject("params"), callback);
            return true;
        }
        return false;
    }


    @Override
    public boolean onCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        // args2 wins when both are set, so the array is ignored in that case. With neither set,
        // the call is reported as unhandled.
        if (call.args2 != null) {
            return onJSONObjectCall(context, call, callback);
        }
        if (call.args != null) {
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
