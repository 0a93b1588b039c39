/*
 * Response holding the recommended songs under songlist; the list is nullable, so callers must
 * handle its absence.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recommend

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetDaily30ApiResp(
    @SerializedName("songlist") val songlist: List<SongInfo>?
) : BaseResponse()
