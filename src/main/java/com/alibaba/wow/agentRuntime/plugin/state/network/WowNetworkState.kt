/*
 * Network reachability values carried as Ints, from Unknown (0) to ReachableViaWWAN (4).
 */
package com.alibaba.wow.agentRuntime.plugin.state.network

enum class WowNetworkState(val value: Int) {
    WowNetworkStateUnknown(0),
    WowNetworkStateUnAuthorized(1),
    WowNetworkStateNotReachable(2),
    WowNetworkStateReachableViaWiFi(3),
    WowNetworkStateReachableViaWWAN(4)
}
