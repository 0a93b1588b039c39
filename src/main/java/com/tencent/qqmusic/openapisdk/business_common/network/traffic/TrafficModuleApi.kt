/*
 * Wraps two collaborators in one object that implements both TrafficApi and TrafficApiInner.
 * calculateRatio and calculateRate go to api, while onP2PDownloadTraffic and
 * getTotalTrafficMBThisMonth go to apiInner, with arguments and results passed through unchanged.
 */
package com.tencent.qqmusic.openapisdk.business_common.network.traffic

import com.tencent.qqmusic.openapisdk.core.traffic.TrafficApi

class TrafficModuleApi(private val api: TrafficApi, private val apiInner: TrafficApiInner) : TrafficApi,
    TrafficApiInner {
    override fun calculateRatio(startTime: Long, endTime: Long): Float {
        return api.calculateRatio(startTime, endTime)
    }
    override fun calculateRate(startTime: Long, endTime: Long): Float {
        return api.calculateRate(startTime, endTime)
    }
    override fun onP2PDownloadTraffic(sdkTraffic: Long) {
        apiInner.onP2PDownloadTraffic(sdkTraffic)
    }
    override fun getTotalTrafficMBThisMonth(): Float {
        return apiInner.getTotalTrafficMBThisMonth()
    }
}
