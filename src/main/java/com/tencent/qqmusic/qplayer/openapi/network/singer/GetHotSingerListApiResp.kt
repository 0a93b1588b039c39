/*
 * Gson model of a singer-list reply that maps the singer_list key onto a list of Singer alongside
 * the BaseResponse fields.
 */
package com.tencent.qqmusic.qplayer.openapi.network.singer

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Singer
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

@Keep
data class GetHotSingerListApiResp(
    @SerializedName("singer_list")
    val singerList: List<Singer>
) : BaseResponse()
