package com.alibaba.ailabs.agui.modal;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;

/**
 * An input capability (voice, gesture, ...) that can be started and stopped, and gets the answers
 * to the requests it hands to its processor.
 */
public interface ICapability {
    MmiEventResponse onResponseCapabilityProcessor(int type, MmiEvent event);

    void setCapabilityProcessor(int type, ICapabilityProcessor processor);

    void start(int type);

    void stop(int type);
}
