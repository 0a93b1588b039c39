package com.tencent.qqmusic.openapisdk.business_common.network.traffic

/**
 * The SDK's own traffic counting: P2P download bytes and the month's total.
 */
interface TrafficApiInner {
    fun onP2PDownloadTraffic(sdkTraffic: Long)

    fun getTotalTrafficMBThisMonth(): Float
}
