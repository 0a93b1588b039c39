/*
 * Receives gateway connection status codes, each paired with a trace id.
 */
package com.alibaba.wow.agentRuntime.listener;

/**
 * @description 网关链接状态监听器
 */
public interface OnGatewayStatusChangedListener {
    void onChanged(int status, String trace_id);
}
