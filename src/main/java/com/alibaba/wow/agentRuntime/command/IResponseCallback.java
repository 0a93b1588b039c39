/*
 * Outcome of one sent command: the converted reply, or a bare failure.
 */
package com.alibaba.wow.agentRuntime.command;

public interface IResponseCallback<T> {
    void onSuccess(CommandInfo<T> info);
    void onFail();
}
