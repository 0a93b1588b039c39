package com.alibaba.ailabs.geniesdk.mmi;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;

/**
 * An MMI client the core dispatches events to.
 */
public interface IClient {
    boolean isAlive();

    MmiEventResponse onClient(int type, MmiEvent event);
}
