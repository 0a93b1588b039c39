/*
 * Sends a named trace event and message to the AiLabsCore trace service under the AgentRuntime
 * domain, swallowing any exception so the caller is never disturbed.
 */
package com.alibaba.wow.agentRuntime.utils;

import com.alibaba.ailabs.geniesdk.AiLabsCore;

public class GatewayLogUtils {

    private static final String DOMAIN = "AgentRuntime";

    public static void sendTraceLog(String event, String message) {
        try {
            AiLabsCore genieCore = AiLabsCore.getInstance();
            if (genieCore != null) {
                genieCore.sendTrace(DOMAIN, event, "WOWAPP", message, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
