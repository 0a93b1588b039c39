/*
 * Listeners subscribe and unsubscribe per event name. publish takes the whole Event, which carries
 * that name.
 */
package com.alibaba.ailabs.ipc.event;

/**
 * Publish/subscribe of named events.
 */
public interface IEventBus {
    void publish(Event event);

    void subscribe(String name, OnEventListener listener);

    void unsubscribe(String name, OnEventListener listener);
}
