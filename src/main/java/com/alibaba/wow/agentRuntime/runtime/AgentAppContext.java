/*
 * Per-agent holder of the application Context, the agent's parsed configuration and a
 * name-to-status string map that AgentApp.updateAgentStatus writes.
 */
package com.alibaba.wow.agentRuntime.runtime;

import android.content.Context;

import java.util.HashMap;

public class AgentAppContext {
    AgentAppContext(Context context) {
        this.appCtx = context;
        mStatus = new HashMap<>();
    }

    private Context appCtx;
    private AgentConfigData mConfig;
    /**
     * An unknown name reads as null, and a repeated name overwrites the earlier status.
     */
    private final HashMap<String, String> mStatus;

    public String getAgentStatus(String name) {
        return mStatus.get(name);
    }

    public Context getAppCtx() {
        return appCtx;
    }

    public AgentConfigData getConfig() {
        return mConfig;
    }

    public void setAgentStatus(String name, String status) {
        mStatus.put(name, status);
    }

    void setConfig(AgentConfigData config) {
        this.mConfig = config;
    }
}
