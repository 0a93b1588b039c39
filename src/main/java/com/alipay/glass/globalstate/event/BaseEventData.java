package com.alipay.glass.globalstate.event;

/** Data carried with an event pushed to the glass state machine. */
public interface BaseEventData {
}
