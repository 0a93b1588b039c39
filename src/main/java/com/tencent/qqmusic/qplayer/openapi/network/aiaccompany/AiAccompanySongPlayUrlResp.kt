/*
 * Keeps songMap as a raw JsonElement for callers to parse, and it stays null when the key is
 * absent.
 */
package com.tencent.qqmusic.qplayer.openapi.network.aiaccompany

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class AiAccompanySongPlayUrlResp(
    @SerializedName("songMap")
    var songMap: JsonElement? = null
) : BaseResponse()
