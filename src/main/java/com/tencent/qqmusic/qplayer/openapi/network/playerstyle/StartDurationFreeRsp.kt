/*
 * Maps "results" to a map of FreeInfo code and message pairs, keyed by string.
 */
package com.tencent.qqmusic.qplayer.openapi.network.playerstyle

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class StartDurationFreeRsp(
    @SerializedName("results") val freeResult: Map<String, FreeInfo>
) : BaseResponse()
