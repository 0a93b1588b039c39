/*
 * Connection states for GMA: 0 disconnected, 1 connecting, 2 connected.
 */
package com.alibaba.wow.agentRuntime.plugin.state.gma

enum class WowGMAState(val value: Int) {

    //未连接
    WowGMAStateDisconnected(0),

    // 连接中
    WowGMAStateConnecting(1),
    //已连接
    WowGMAStateConnected(2)
}
