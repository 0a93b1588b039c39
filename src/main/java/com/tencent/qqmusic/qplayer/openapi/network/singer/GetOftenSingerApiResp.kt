/*
 * Gson model of the frequently-listened singers reply, which pairs a list of singers with the
 * newest albums read from newAlbumInfo.
 */
package com.tencent.qqmusic.qplayer.openapi.network.singer

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.Singer
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * album is nullable, so callers must handle a reply without newAlbumInfo, while oftenSingerList is
 * declared non-null.
 */
@Keep
data class GetOftenSingerApiResp(
    /**
     * 最新专辑
     */
    @SerializedName("newAlbumInfo")
    val album: List<Album>?,
    /**
     * 常听歌手
     */
    @SerializedName("oftenListenSingerList")
    val oftenSingerList: List<Singer>
) : BaseResponse()
