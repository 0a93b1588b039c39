/*
 * Keeps, per event name, a list of listeners and delivers each published event synchronously to
 * the listeners under its name, most recently subscribed first. Subscribing the same listener
 * twice to one name moves it to the end instead of duplicating it, and a name whose list empties
 * after delivery is removed from the map.
 */
package com.alibaba.ailabs.ipc.event;

import android.text.TextUtils;

import com.alibaba.ailabs.ipc.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventBus implements IEventBus, OnEventListener {

    private static final String TAG = "EventBus";
    private final Map<String, List<OnEventListener>> listeners = new HashMap<>();

    /**
     * Returns true only if the listener was found and removed; null entries met before it are
     * pruned and logged, and the search stops at the first match.
     */
    private boolean removeListenerFromList(String name, List<OnEventListener> temp, OnEventListener listener) {
        if (listener != null && temp != null) {
            int count = temp.size() - 1;
            for (int i = count; i >= 0; i--) {
                OnEventListener l = temp.get(i);
                if (l == null) {
                    temp.remove(i);
                    Log.errorWithThrowable(TAG, "maybe error: name = " + name + "has destroy, listener = " + listener, new Throwable());
                } else if (listener == l) {
                    temp.remove(i);
                    Log.debug(TAG, "unsubscribe: name = " + name + " listener = " + listener);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onEvent(Event event) {
        List<OnEventListener> temp = listeners.get(event.getName());
        if (temp == null) {
            Log.debug(TAG, "there is no listeners, name = " + event.getName() + " pid = " + android.os.Process.myPid());
        } else {
            int count = temp.size() - 1;
            // Walking backwards lets null entries be removed in place without skipping any
            // listener.
            for (int i = count; i >= 0; i--) {
                OnEventListener l = temp.get(i);
                if (l == null) {
                    temp.remove(i);
                    Log.debug(TAG, "remove listener");
                } else {
                    l.onEvent(event);
                    Log.debug(TAG, "process listener :" + l + ",event:" + event.toString());
                }
            }
            // Drops the name after delivery, so an empty list does not stay in the map once an
            // event for it is published.
            if (temp.isEmpty()) {
                listeners.remove(event.getName());
                Log.debug(TAG, "clear eventName :" + event.getName());
            }
        }
    }

    @Override
    public void publish(Event event) {
        if (event != null) {
            onEvent(event);
            Log.debug(TAG, "self on event:" + event.toString());
        }
    }

    @Override
    public void subscribe(String name, OnEventListener listener) {
        if (TextUtils.isEmpty(name) || listener == null) {
            Log.errorWithThrowable(TAG, "name = " + name + "listener =" + listener, new Throwable());
            return;
        }

        List<OnEventListener> temp = listeners.get(name);
        if (temp == null) {
            temp = new ArrayList<>();
            listeners.put(name, temp);
        } else {
            // Removing any existing copy before adding keeps each listener at most once per name.
            removeListenerFromList(name, temp, listener);
        }
        temp.add(listener);
        Log.debug(TAG, "subscribe: name = " + name + " listener = " + listener);
    }

    @Override
    public void unsubscribe(String name, OnEventListener listener) {
        // An empty name removes the listener from every event name, leaving any emptied lists in
        // the map.
        if (TextUtils.isEmpty(name)) {
            Set<Map.Entry<String, List<OnEventListener>>> set = listeners.entrySet();
            String eventName;
            for (Map.Entry<String, List<OnEventListener>> entry : set) {
                List<OnEventListener> temp = entry.getValue();
                eventName = entry.getKey();
                removeListenerFromList(eventName, temp, listener);
            }
        } else {
            List<OnEventListener> temp = listeners.get(name);
            // An unknown name yields a null list, which removeListenerFromList treats as nothing
            // to remove.
            removeListenerFromList(name, temp, listener);
        }
    }

}
