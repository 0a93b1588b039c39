/*
 * Gson target for a rank list reply: its albums, title, picture, intro and update time, with
 * sub-item and total-item blocks tied to topId and subId.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * curSubItem also accepts the key subItem, and totalItem also accepts topItem; if both names
 * appear, Gson keeps whichever it reads last.
 */
data class GetRankListApiResp(
    @SerializedName("albumLists")
    val albumLists: List<Album>?,
    @SerializedName(value = "curSubItem", alternate = ["subItem"])
    val curSubItem: List<SubItem?>?,
    @SerializedName("intro")
    val intro: String,
    @SerializedName("pic")
    val pic: String,
    @SerializedName("subId")
    val subId: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("topId")
    val topId: Int,
    @SerializedName(value = "totalItem", alternate = ["topItem"])
    val totalItem: TotalItem?,
    @SerializedName("updateTime")
    val updateTime: String,
) : BaseResponse()
