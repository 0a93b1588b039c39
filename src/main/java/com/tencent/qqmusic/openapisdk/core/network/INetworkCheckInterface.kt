package com.tencent.qqmusic.openapisdk.core.network

/**
 * The host's own answer to whether the network can be used, when it knows better than the system.
 */
interface INetworkCheckInterface {
    val isNetworkAvailable: Boolean
}
