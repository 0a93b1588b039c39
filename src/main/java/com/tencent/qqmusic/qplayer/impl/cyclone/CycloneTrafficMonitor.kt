package com.tencent.qqmusic.qplayer.impl.cyclone

import com.tencent.qqmusic.openapisdk.business_common.network.traffic.TrafficManager
import com.tencent.qqmusicplayerprocess.network.base.Request
import com.lordaren.cyclone.builder.monitor.TrafficMonitor

/**
 * Counts the bytes of each request Cyclone sends into the SDK's traffic statistics.
 */
class CycloneTrafficMonitor : TrafficMonitor {
    override fun onFlowRecorded(request: Request, totalFlowByte: Long) {
        TrafficManager.onRequestTraffic(request, totalFlowByte)
    }
}
