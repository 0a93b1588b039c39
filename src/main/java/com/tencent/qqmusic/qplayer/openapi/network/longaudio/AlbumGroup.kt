/*
 * A named group of albums, deserialized by Gson from the albumLists and name JSON keys.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album

data class AlbumGroup(
    @SerializedName("albumLists")
    val albumLists: List<Album>,//专辑列表
    @SerializedName("name")
    val name: String//名称
)
