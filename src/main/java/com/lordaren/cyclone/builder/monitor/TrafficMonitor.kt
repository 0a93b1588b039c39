/*
 * Receives the total traffic in bytes recorded for a request.
 */
package com.lordaren.cyclone.builder.monitor

import com.tencent.qqmusicplayerprocess.network.base.Request

interface TrafficMonitor {
    fun onFlowRecorded(request: Request, totalFlowByte: Long)
}
