package com.tencent.qqmusic.openapisdk.business_common.network

/**
 * Network work that has to wait for the network stack: runs at once after its init, else later.
 */
interface INetworkRequestApi {
    fun doAfterInit(runnable: CycloneRunnable)
}
