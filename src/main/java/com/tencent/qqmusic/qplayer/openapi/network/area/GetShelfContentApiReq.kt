/*
 * Paging request for one shelf's content, sending the shelf id, the page size, the last item id of
 * the previous page as a cursor, and the area id.
 */
package com.tencent.qqmusic.qplayer.openapi.network.area

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class GetShelfContentApiReq(
    @SerializedName("id")
    val shelfId: Int,//货架id

    @SerializedName("size")
    val contentSize: Int,// 本次拉取的内容数

    @SerializedName("lastId")
    val lastContentId: String, // 上次分页的最后一条id
    @SerializedName("areaId")
    val areaId:Int

):BaseOpiRequest(opiCmd = "fcg_music_custom_get_area_shelf_content.fcg")
