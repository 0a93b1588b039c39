/*
 * Gson target that maps the albumLists JSON array onto the albumList property as Album objects.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GuessYouLikeApiResp(
    @SerializedName("albumLists")
    val albumList: List<Album>,
) : BaseResponse()
