/*
 * Base class for agents that AgentManager creates by reflection, names and gives a context before
 * onStart, then feeds cloud (AGUI, string data) and device (GMA, byte data) commands through the
 * abstract handlers. Replies go to the cloud or the device via the RuntimeContext command manager,
 * and finish ends the agent.
 */
package com.alibaba.wow.agentRuntime.runtime;

import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.agentRuntime.command.CommandInfo;
import com.alibaba.wow.agentRuntime.command.IResponseCallback;

import org.json.JSONException;

public abstract class AgentApp {
    private String mAgentName;

    private AgentAppContext mContext;

    protected abstract void onAGUICommand(CommandInfo<String> cmd) throws JSONException;

    protected abstract void onDestroy();

    protected abstract void onGMACommand(CommandInfo<Byte> cmd);

    protected abstract void onStart();


    /**
     * Runs onDestroy first, then removes this agent from the manager's running map, so the next
     * matching command builds a fresh instance.
     */
    public final void finish() {
        onDestroy();
        RuntimeContext.getInstance().getAgentManager().destroyAgentApp(mAgentName);
    }

    protected final AgentAppContext getAgentContext() {
        return mContext;
    }

    public String getAgentName() {
        return mAgentName;
    }

    /**
     * The manager calls this after construction and before onStart; until then getAgentContext
     * returns null and updateAgentStatus throws NullPointerException.
     */
    void initContext(AgentConfigData config) {
        mContext = new AgentAppContext(RuntimeContext.getInstance().getAppContext());
        mContext.setConfig(config);
    }

    public void onTaskExit() {
    }

    protected final void sendAGUICommand(CommandInfo<String> cmd, IResponseCallback<String> callback) {
        RuntimeContext.getInstance().getCommandManager().sendCommandToCloud(cmd, callback, true);
    }

    protected final void sendGMACommand(CommandInfo<Byte> cmd, IResponseCallback<Byte> callback) {
        RuntimeContext.getInstance().getCommandManager().sendCommandToDevice(cmd, callback);
    }

    void setAgentName(String agentName) {
        mAgentName = agentName;
    }

    protected final void updateAgentStatus(String name, String status) {
        mContext.setAgentStatus(name, status);
    }

    public enum AGENT_APP_STATUS {
        IDLE,
        FOREGROUND,
        BACKGROUND
    }

}
