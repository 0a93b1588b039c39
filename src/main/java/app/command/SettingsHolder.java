/*
 * Gives each holder its own AgentCore, created along with the holder.
 */
package app.command;

import app.agent.session.AgentCore;

public class SettingsHolder {

    public AgentCore agentCore = new AgentCore();

}
