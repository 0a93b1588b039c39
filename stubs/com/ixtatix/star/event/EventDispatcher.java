// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands SDK events (e.g. an opened connection) to the registered observers. */
public class EventDispatcher {
    public interface Observer {
        void onEvent(Object event);
    }

    private static final EventDispatcher INSTANCE = new EventDispatcher();
    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(Observer observer) {
        observers.add(observer);
    }

    public void dispatch(Object event) {
        for (Observer o : observers) {
            o.onEvent(event);
        }
    }
}
