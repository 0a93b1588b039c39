/*
 * Agent runtime plugin that ends itself when an AGUI command named "Stop" arrives. Its start and
 * destroy callbacks do nothing, and GMA commands carrying byte data cause no action.
 */
package com.alibaba.wow.teleprompter;

import android.text.TextUtils;

import com.alibaba.wow.agentRuntime.command.CommandInfo;
import com.alibaba.wow.agentRuntime.runtime.AgentApp;

public class TeleprompterAgentApp extends AgentApp {
    private static final String TAG = "TeleprompterAgentApp";

    @Override
    protected void onStart() {
        // 插件启动时回调
    }

    @Override
    protected void onDestroy() {
        // 插件销毁时回调
    }

    @Override
    protected void onAGUICommand(CommandInfo<String> commandInfo) {
        StringBuilder builder =
                new StringBuilder()
                        .append("namespace = ")
                        .append(commandInfo.namespace)
                        .append(" command = ")
                        .append(commandInfo.command)
                        .append("  data = ")
                        .append(commandInfo.data);
        // 收到Stop指令时结束
        if (TextUtils.equals(commandInfo.command, "Stop")) {
            // TextUtils.equals handles null, so a null command simply does not match; the
            // comparison is case-sensitive, so "stop" does not end the plugin.
            finish();
        }
    }

    @Override
    protected void onGMACommand(CommandInfo<Byte> commandInfo) {
        StringBuilder builder =
                new StringBuilder()
                        .append("namespace = ")
                        .append(commandInfo.namespace)
                        .append(" command = ")
                        .append(commandInfo.command)
                        .append("  data = ")
                        .append(commandInfo.data);
    }
}
