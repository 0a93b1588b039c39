/*
 * Implements both TrafficApi and TrafficApiInner as a stateless pass-through, and TrafficManager
 * answers every call.
 */
package com.tencent.qqmusic.openapisdk.business_common.network.traffic

import com.tencent.qqmusic.openapisdk.core.traffic.TrafficApi

/**
 * 流量统计接口实现类
 */
class TrafficApiImpl : TrafficApi, TrafficApiInner {
    /**
     * The result comes straight from TrafficManager.getSDKTotalTrafficMB, with startTime and
     * endTime passed in that order.
     */
    override fun calculateRatio(startTime: Long, endTime: Long): Float {
        return TrafficManager.getSDKTotalTrafficMB(startTime, endTime)
    }
    /**
     * Unlike calculateRatio, which reads the SDK total, this reads the app-wide total from
     * TrafficManager.getAppTotalTrafficMB.
     */
    override fun calculateRate(startTime: Long, endTime: Long): Float {
        return TrafficManager.getAppTotalTrafficMB(startTime, endTime)
    }
    override fun onP2PDownloadTraffic(sdkTraffic: Long) {
        // The second argument to TrafficManager.onP2PDownloadTraffic is always null here.
        TrafficManager.onP2PDownloadTraffic(sdkTraffic, null)
    }
    override fun getTotalTrafficMBThisMonth(): Float {
        return TrafficManager.appTrafficMBThisMonth
    }
    companion object {
        private const val TAG = "TrafficApiImpl"
    }
}
