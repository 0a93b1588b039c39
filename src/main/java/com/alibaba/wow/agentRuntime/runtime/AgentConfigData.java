/*
 * Mutable settings for one agent, filled from its XML resource by ParserManifestHelp and read by
 * AgentManager to route commands and start agents; absent tags leave null, zero or false.
 */
package com.alibaba.wow.agentRuntime.runtime;

public class AgentConfigData {
    /**
     * Fully qualified class name that AgentManager loads by reflection; the class needs a public
     * no-argument constructor and must extend AgentApp.
     */
    private String agentApp;
    private String aguiNamespace;
    /**
     * Command byte in the agent's GMA namespace that starts the agent when it is not running.
     */
    private byte enterCommand;
    private byte exitCommand;
    /**
     * When true, the device task command whose JSON code names this agent is delivered to it,
     * starting the agent if needed.
     */
    private boolean processTaskCmd = false;

    /**
     * When true, any command in the agent's GMA namespace starts an idle agent, not only the enter
     * command.
     */
    private boolean needStartAnyCmd = false;

    /**
     * When true the agent starts during init and after resetData, and onTaskExit does not finish
     * it.
     */
    private boolean needLaunch = false;
    private byte gmaNamespace;

    public String getAgentApp() {
        return agentApp;
    }

    public String getAguiNamespace() {
        return aguiNamespace;
    }

    public byte getEnterCommand() {
        return enterCommand;
    }

    public byte getExitCommand() {
        return exitCommand;
    }

    public byte getGmaNamespace() {
        return gmaNamespace;
    }

    public boolean isNeedLaunch() {
        return needLaunch;
    }

    public boolean isNeedStartAnyCmd() {
        return needStartAnyCmd;
    }

    public boolean isProcessTaskCmd() {
        return processTaskCmd;
    }

    public void setAgentApp(String agentApp) {
        this.agentApp = agentApp;
    }

    public void setAguiNamespace(String aguiNamespace) {
        this.aguiNamespace = aguiNamespace;
    }

    public void setEnterCommand(byte enterCommand) {
        this.enterCommand = enterCommand;
    }

    public void setExitCommand(byte exitCommand) {
        this.exitCommand = exitCommand;
    }

    public void setGmaNamespace(byte gmaNamespace) {
        this.gmaNamespace = gmaNamespace;
    }

    public void setNeedLaunch(boolean needLaunch) {
        this.needLaunch = needLaunch;
    }

    public void setNeedStartAnyCmd(boolean needStartAnyCmd) {
        this.needStartAnyCmd = needStartAnyCmd;
    }

    public void setProcessTaskCmd(boolean processTaskCmd) {
        this.processTaskCmd = processTaskCmd;
    }

    @Override
    public String toString() {
        return "TranslationConfig{" +
                "gmaNamespace=" + gmaNamespace +
                ", enterCommand=" + enterCommand +
                ", exitCommand=" + exitCommand +
                ", aguiNamespace='" + aguiNamespace + '\'' +
                ", agentApp='" + agentApp + '\'' +
                ", processTaskCmd='" + processTaskCmd + '\'' +
                ", needStartAnyCmd='" + needStartAnyCmd + '\'' +
                '}';
    }
}
