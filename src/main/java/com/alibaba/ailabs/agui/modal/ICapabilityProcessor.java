package com.alibaba.ailabs.agui.modal;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;

/**
 * Processes a request raised by a capability.
 */
public interface ICapabilityProcessor {
    MmiEventResponse onCapabilityProcessor(int type, MmiEvent event);
}
