package com.alibaba.ailabs.genie.assistant.sdk.System;

/**
 * Supplies the system context (JSON) the assistant sends with requests.
 */
public interface OnSystemContextListener {
    String onGetSystemContext();
}
