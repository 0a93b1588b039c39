/*
 * Transport contract: one receiver for incoming commands, plus sending with replies.
 */
package com.alibaba.wow.agentRuntime.command;

public interface ICommandProxy<T> {

    public void registerCommandCallback(CommandCallback<T> callback);

    public void sendCommand(CommandInfo<T> commandInfo, IResponseCallback<T> callback);
}
