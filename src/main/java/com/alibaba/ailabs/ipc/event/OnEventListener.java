package com.alibaba.ailabs.ipc.event;

/**
 * Receives events published on the router.
 */
public interface OnEventListener {
    void onEvent(Event event);
}
