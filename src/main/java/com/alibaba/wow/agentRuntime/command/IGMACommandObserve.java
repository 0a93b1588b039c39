/*
 * Observer contract for GMA commands carried as Byte-typed CommandInfo objects.
 */
package com.alibaba.wow.agentRuntime.command;

public interface IGMACommandObserve {
    public void onGMACommand(CommandInfo<Byte> content);
}
