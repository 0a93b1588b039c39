/*
 * Callback pair for the outcome delivered for a request: one for a CommonResponse and one for a
 * NetworkError.
 */
package com.lordaren.cyclone.builder.monitor

import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.base.NetworkError
import com.tencent.qqmusicplayerprocess.network.base.Request

interface DeliverRespMonitor {
    fun onDeliverResponse(request: Request, response: CommonResponse)

    fun onDeliverError(request: Request, error: NetworkError)
}
