/*
 * Bridges OneService calls to an EventCenterProtocol proxy. postEvent publishes a named event with
 * string data. registerEvent subscribes a listener under a fresh id and streams each matching
 * event back through the caller's callback. unRegisterEvent removes a subscription by event name
 * and that id. Every method wraps its work in a catch-all, so null args or a null proxy end as a
 * "-1" "params format error" failure instead of an exception.
 */
package com.alibaba.wow.oneservice.core.plugins.eventCenter;

import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.mega.oneService.CallbackUtil;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.protocol.eventCenter.EventCenterProtocol;
import com.taobao.tao.log.TLog;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@OneServicePlugin(group = "EventCenterGroup", name = "EventCenter")
public class EventCenterPlugin extends BaseOneServicePlugin {
    /**
     * Resolved once per plugin instance at construction and not checked for null; a null value
     * surfaces as a caught exception in each method.
     */
    private final EventCenterProtocol sEventCenterProxy = ProtocolManager.getProtocolProxy(EventCenterProtocol.class);

    @OneServiceMethod
    public void postEvent(JSONObject args, OneServiceCallback callback) {
        try {
            // optString turns a missing "event" or "data" into an empty string, so
            // {"event":"login"} publishes "login" with "" as data.
            String eventName = args.optString("event");
            String eventData = args.optString("data");
            sEventCenterProxy.publish(eventName, eventData);
            callback.success();
        } catch (Throwable throwable) {
            TLog.loge("EventCenterPlugin", "new JSONObject error" + throwable.getMessage());
            callback.failed("-1", "params format error", throwable.getMessage());
        }

    }

    @OneServiceMethod
    public void registerEvent(JSONObject args, OneServiceCallback callback) {
        try {
            String eventName = args.optString("event");
            // A random UUID per registration keeps listeners on the same event name apart, so each
            // can be unsubscribed on its own.
            final String listenerId = UUID.randomUUID().toString();
            EventCenterProtocol.EventListener eventListener = new EventCenterProtocol.EventListener() {
                @Override
                public void onEvent(String event, String data) {
                    try {
                        JSONObject eventJson = new JSONObject();
                        eventJson.put("event", event);
                        eventJson.put("data", data);
                        CallbackUtil.notifyEvent(listenerId, eventJson, callback);
                    } catch (JSONException e) {
                        TLog.loge("EventCenterPlugin", "fastJson2JsonObject error" + e.getMessage());
                    }
                }
            };
            // The subscription is made before notifyAdd, so if subscribing throws, the caller gets
            // the failure and never receives an id.
            sEventCenterProxy.subscribe(eventName, listenerId, eventListener);
            CallbackUtil.notifyAdd(listenerId, callback);
        } catch (Throwable throwable) {
            TLog.loge("EventCenterPlugin", "new JSONObject error" + throwable.getMessage());
            callback.failed("-1", "params format error", throwable.getMessage());
        }
    }

    @OneServiceMethod
    public void unRegisterEvent(JSONObject args, OneServiceCallback callback) {
        try {
            String event = args.optString("event");
            // This must be the id handed out by registerEvent. An absent key becomes "", is still
            // passed to unsubscribe, and is then reported as success.
            String listenerId = args.optString("listenerId");
            sEventCenterProxy.unsubscribe(event, listenerId);
            callback.success();
        } catch (Throwable throwable) {
            TLog.loge("EventCenterPlugin", "new JSONObject error" + throwable.getMessage());
            callback.failed("-1", "params format error", throwable.getMessage());
        }
    }
}
