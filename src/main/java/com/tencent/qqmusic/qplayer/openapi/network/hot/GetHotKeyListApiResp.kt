package com.tencent.qqmusic.qplayer.openapi.network.hot

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.HotKey
import com.tencent.qqmusic.openapisdk.model.HotKeyGroup
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 热词列表接口的响应
 */
class GetHotKeyListApiResp(

    @SerializedName("list")
    var list: List<HotKey>? = emptyList(),

    @SerializedName("newLists")
    var groups: List<HotKeyGroup>? = emptyList()

): BaseResponse()
