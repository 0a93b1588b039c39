package com.alibaba.ailabs.agui.event;

/**
 * Handles an MMI event dispatched to this side.
 */
public interface OnMmiEventCallback {
    MmiEventResponse onDispatchEvent(MmiEvent event);
}
