/*
 * Declares internal report operations: storing a command device id, and building a result map,
 * possibly null, from a network request and its response.
 */
package com.tencent.qqmusic.openapisdk.business_common.report

import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.base.Request

interface ReportApiInner {
    fun setCommandDid(commandDid: String?)

    fun getCommandResult(request: Request, response: CommonResponse, commandDid: String): Map<String, Any>?
}
