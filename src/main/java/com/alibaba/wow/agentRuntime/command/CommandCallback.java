/*
 * Receives each command a proxy delivers; implementations may throw JSONException.
 */
package com.alibaba.wow.agentRuntime.command;

import org.json.JSONException;

/**
 * 命令接收回调
 */
public interface CommandCallback<T> {
    void onCommandReceive(CommandInfo<T> command) throws JSONException;
}
