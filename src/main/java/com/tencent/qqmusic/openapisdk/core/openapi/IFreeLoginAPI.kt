package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * The calls of the FreeLogin API that OpenApi offers; every callback defaults to null.
 */
interface IFreeLoginAPI {

    fun fetchFreeSongInfo(songId: Long, songToken: String, callback: (response: OpenApiResponse<SongInfo>) -> Unit)
}
