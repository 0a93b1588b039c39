/*
 * Passes seven plugin classes to OneServiceProvider.registerPlugin, one call per class, in the
 * order they are listed.
 */
package com.alibaba.wow.oneservice.core.gen_root;

import androidx.annotation.Keep;

import com.alibaba.wow.agentRuntime.plugin.AGUIGroupPlugin;
import com.alibaba.wow.agentRuntime.plugin.CmdCommunicationPlugin;
import com.alibaba.wow.agentRuntime.plugin.DeviceStatusPlugin;
import com.alibaba.wow.agentRuntime.plugin.DomainStatusPlugin;
import com.alibaba.wow.agentRuntime.plugin.FeatureManagerPlugin;
import com.alibaba.wow.agentRuntime.plugin.WowTaskActionPlatformService;
import com.alibaba.wow.agentRuntime.plugin.state.WowStateManagerPlugin;
import com.alibaba.wow.oneservice.core.OneServiceProvider;

@Keep
public class OneServiceProvider$$Init$$agentruntime {

    /**
     * Each call passes a Class object, not an instance, and this method creates no objects.
     */
    public static void init() {
        OneServiceProvider.registerPlugin(DeviceStatusPlugin.class);
        OneServiceProvider.registerPlugin(CmdCommunicationPlugin.class);
        OneServiceProvider.registerPlugin(AGUIGroupPlugin.class);
        OneServiceProvider.registerPlugin(WowStateManagerPlugin.class);
        OneServiceProvider.registerPlugin(WowTaskActionPlatformService.class);
        OneServiceProvider.registerPlugin(DomainStatusPlugin.class);
        OneServiceProvider.registerPlugin(FeatureManagerPlugin.class);
    }
}
