/*
 * Observer contract for AGUI commands carried as String-typed CommandInfo objects.
 */
package com.alibaba.wow.agentRuntime.command;

public interface IAGUICommandObserve {
    public void onAGUICommand(CommandInfo<String> content);
}
