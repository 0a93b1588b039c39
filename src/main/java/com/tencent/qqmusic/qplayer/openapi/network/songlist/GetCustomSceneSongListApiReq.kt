/*
 * Request built on BaseOpiRequest with fcg_channel_default_play_song_list.fcg. Properties without
 * SerializedName, such as type, scene and page, are sent under their own names, while num goes out
 * as page_size.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class GetCustomSceneSongListApiReq(
    @SerializedName("itemId")
    val itemId: String?,
    val type: Int = 1,
    val scene: String = "",
    // 页码
    val page: Int = 0,
    @SerializedName("page_size") // 每页请求多少条数据
    val num: Int = 20,
    @SerializedName("label_list")
    var labelList: String? = null,
) :
    BaseOpiRequest("fcg_channel_default_play_song_list.fcg")
