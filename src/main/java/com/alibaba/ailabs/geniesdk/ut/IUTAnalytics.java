package com.alibaba.ailabs.geniesdk.ut;

import java.util.Map;

/**
 * The app's user-tracking sink (set on AguiCtx): an event name, its page/arg and its properties.
 */
public interface IUTAnalytics {
    void send(String eventName, String arg, Map<String, String> properties);
}
