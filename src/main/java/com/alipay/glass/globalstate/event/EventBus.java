/*
 * Fans out each event posted by the glass state machine to every registered subscriber,
 * synchronously on the posting thread. The subscriber list is copy-on-write, so subscribers may
 * register or unregister while a post is running without disturbing it.
 */
package com.alipay.glass.globalstate.event;

import com.alipay.glass.globalstate.model.EventState;
import com.alipay.glass.log.Log;

import java.util.concurrent.CopyOnWriteArrayList;

/** Delivers the events pushed to the glass state machine to their subscribers (e.g. the UI controller). */
public class EventBus {
    private static final String TAG = "GlassEventBus";
    private static final EventBus INSTANCE = new EventBus();

    /** A subscriber of the glass events. */
    public interface Subscriber {
        void onEvent(EventState event, BaseEventData data);
    }

    private final CopyOnWriteArrayList<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(Subscriber s) {
        if (s != null) {
            // addIfAbsent keeps one subscriber from being registered twice and so hearing each
            // event twice.
            subscribers.addIfAbsent(s);
        }
    }

    public void unregister(Subscriber s) {
        subscribers.remove(s);
    }

    public void post(EventState event, BaseEventData data) {
        Log.d(TAG, "post " + event + " to " + subscribers.size());
        // The loop walks a snapshot of the list. A subscriber that throws is logged, and the rest
        // still receive the event.
        for (Subscriber s : subscribers) {
            try {
                s.onEvent(event, data);
            } catch (Throwable t) {
                Log.e(TAG, "subscriber failed on " + event, t);
            }
        }
    }
}
