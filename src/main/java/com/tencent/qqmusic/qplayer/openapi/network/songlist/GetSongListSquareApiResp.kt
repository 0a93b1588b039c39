/*
 * Song list square response: Gson reads the data key into a list of Folder, which stays empty when
 * the key is absent.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetSongListSquareApiResp : BaseResponse() {
    @SerializedName("data")
    var list: List<Folder> = emptyList()
}
