/*
 * Response that Gson fills from keys matching each property name. It gives a playList of SongInfo,
 * listeningSongID, a text, updateTimestampSec in seconds and keepSec. playList is the only
 * constructor parameter without a default value.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetOtherPlatListeningListRsp(
    @SerializedName("ct")
    val ct: Int = 0,

    @SerializedName("cv")
    val cv: Int = 0,

    @SerializedName("updateTimestampSec")
    val updateTimestampSec: Long = 0,

    @SerializedName("listeningSongID")
    val listeningSongID: Long = 0L,

    @SerializedName("text")
    val text: String = "",

    @SerializedName("playList")
    val playList: List<SongInfo>?,

    @SerializedName("keepSec")
    val keepSec: Int = -1,
) : BaseResponse() {
}
