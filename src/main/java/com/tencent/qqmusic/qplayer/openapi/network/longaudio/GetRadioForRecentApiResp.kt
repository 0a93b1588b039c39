/*
 * Gson target that reads the recentlyLists JSON array into Album objects, next to the fields
 * BaseResponse carries.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetRadioForRecentApiResp(
    @SerializedName("recentlyLists")
    val recentlyLists: List<Album>,
) : BaseResponse()
