/*
 * Paged request for one top list's details.
 */
package com.tencent.qqmusic.qplayer.openapi.network.toplist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * page has no SerializedName, so its property name is the key; num goes out as page_size.
 */
class GetTopListInfoApiReq(
    @SerializedName("top_id")
    val topId: Int,

    val page: Int = 0, // 第几页

    @SerializedName("page_size")
    val num: Int = 20
) : BaseOpiRequest("fcg_music_custom_get_toplist_info.fcg")
