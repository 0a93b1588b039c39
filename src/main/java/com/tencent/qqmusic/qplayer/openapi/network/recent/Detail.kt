/*
 * Detail payload of a recent entry, with separate album, comm summary and playlist Folder objects.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recent

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.Folder

data class Detail(

    @SerializedName("album")
    val album: Album,

    @SerializedName("comm")
    val comm: Comm,

    @SerializedName("playlist")
    val playlist: Folder
)
