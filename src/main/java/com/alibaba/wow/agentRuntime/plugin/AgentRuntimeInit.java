/*
 * Registers three plugin classes with OneServiceProvider through one static call; the class holds
 * no state of its own.
 */
package com.alibaba.wow.agentRuntime.plugin;

import com.alibaba.wow.oneservice.core.OneServiceProvider;

public class AgentRuntimeInit {

    public static void initRegisterPlugin() {

        OneServiceProvider.registerPlugin(CmdCommunicationPlugin.class);

        OneServiceProvider.registerPlugin(DomainStatusPlugin.class);

        OneServiceProvider.registerPlugin(DeviceStatusPlugin.class);
    }
}
