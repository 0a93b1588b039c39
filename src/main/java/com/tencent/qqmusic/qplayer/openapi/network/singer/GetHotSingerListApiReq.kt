/*
 * Holds the filters for a singer-list query; each value is sent under its @SerializedName key, and
 * the endpoint file name goes to BaseOpiRequest.
 */
package com.tencent.qqmusic.qplayer.openapi.network.singer

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * Property bigResponse is sent under the key page_num, so renaming it leaves the wire key
 * unchanged.
 */
class GetHotSingerListApiReq(
    /**
     * 地区
     */
    @SerializedName("area")
    val area: Int,
    @SerializedName("type")
    val type: Int,
    @SerializedName("genre")
    val genre: Int,
    @SerializedName("index")
    val index: String,
    /**
     * 每页显示数量
     */
    @SerializedName("page_num")
    val bigResponse: Int,
) : BaseOpiRequest("fcg_music_custom_get_singer_list.fcg")
