/*
 * In-process publish/subscribe registry routed at /service/eventCenter. Listeners sit in a static
 * two-level map from event name to tag to listener, so all instances share one registry. subscribe
 * fills it, unsubscribe empties it and drops event entries left with no listeners, and publish
 * calls every listener registered for the event at that moment. All three hold the same lock, so
 * changes and deliveries are serialized.
 */
package com.alibaba.wow.oneservice.impl.eventCenter;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.oneservice.protocol.eventCenter.EventCenterProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

@Route(path = "/service/eventCenter")
public class EventCenterServiceImpl implements EventCenterProtocol {

    // listeners per event, keyed by tag; every access synchronizes on this map
    private static final Map<String, Map<String, EventListener>> listenersByEvent = new HashMap<>();

    /**
     * The event name is unused; the parameter is there only to fit the computeIfAbsent mapping
     * function.
     */
    private static Map createListenerMap(String eventName) {
        return new HashMap();
    }

    @Override
    public void subscribe(String event, String tag, EventListener eventListener) {
        synchronized (listenersByEvent) {
            Map<String, EventListener> listeners = listenersByEvent
                    //比如订阅了 onCreate事件，此时"onCreate" 关联的Map是空的，则需要根据key创建一个对应的Map
                    .computeIfAbsent(event, EventCenterServiceImpl::createListenerMap);
            // A second subscribe with the same event and tag replaces the earlier listener.
            listeners.put(tag,eventListener);
        }

    }

    @Override
    public void publish(String event, String params) throws JSONException {
        synchronized (listenersByEvent) {
            Map<String, EventListener> listeners = listenersByEvent.get(event);
            if (listeners != null) {
                // Iterating a copy stops a listener that subscribes or unsubscribes inside onEvent
                // from causing a ConcurrentModificationException. Such a call can run here because
                // synchronized is reentrant on the same thread.
                ArrayList<EventListener> callers = new ArrayList<>(listeners.values());
                for (EventListener listener : callers) {
                    // A JSONException from a listener leaves publish at once, so the remaining
                    // listeners are not called.
                    listener.onEvent(event, params);
                }
            }
        }
    }

    @Override
    public void unsubscribe(String event, String tag) {
        synchronized (listenersByEvent) {
            Map<String, EventListener> listeners = listenersByEvent.get(event);
            if (listeners != null) {
                // A null or empty tag removes every listener for the event.
                if (TextUtils.isEmpty(tag)) {
                    listeners.clear();
                    listenersByEvent.remove(event);
                } else {
                    listeners.remove(tag);
                    if (listeners.isEmpty()) {
                        listenersByEvent.remove(event);
                    }
                }
            }
        }
    }
}
