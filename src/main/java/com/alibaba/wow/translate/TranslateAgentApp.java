/*
 * Connects an agent app to the runtime's command dispatch. Start and destroy do nothing, and both
 * command handlers log namespace, command and data. Only an AGUI command equal to "Stop" acts, by
 * ending the app through finish().
 */
package com.alibaba.wow.translate;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wow.agentRuntime.command.CommandInfo;
import com.alibaba.wow.agentRuntime.runtime.AgentApp;

public class TranslateAgentApp extends AgentApp {

    private static final String TAG = "TranslateAgentApp";

    @Override
    protected void onStart() {
    }

    @Override
    protected void onDestroy() {
    }

    @Override
    protected void onAGUICommand(CommandInfo<String> commandInfo) {
        Log.d(TAG, "namespace = " + commandInfo.namespace + " command = " + commandInfo.command + "" +
                "  data = "
                + commandInfo.data);
        // TextUtils.equals accepts null, so a null command just fails the match; the comparison is
        // case-sensitive, so "stop" does nothing.
        if (TextUtils.equals(commandInfo.command, "Stop")) {
            finish();
        }
    }

    @Override
    protected void onGMACommand(CommandInfo<Byte> commandInfo) {
        Log.d(TAG, "namespace = " + commandInfo.namespace + " command = " + commandInfo.command + "" +
                "  data = "
                + commandInfo.data);
    }

}
