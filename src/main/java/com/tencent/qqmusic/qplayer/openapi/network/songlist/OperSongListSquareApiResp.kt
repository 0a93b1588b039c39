/*
 * Response for the song list square collect commands; Gson reads the order_list key into a list of
 * Folder, which is empty by default.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class OperSongListSquareApiResp : BaseResponse() {
    @SerializedName("order_list")
    var list: List<Folder> = emptyList()
}
