/*
 * Holds the search query for fcg_music_custom_search.fcg. Besides the caller's keyword, page,
 * type, count and source, it reads three MV values once, at construction, from a hologram service.
 */
package com.tencent.qqmusic.qplayer.openapi.network.search

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.IEdgeMvFunction
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class SearchApiReq(
    @SerializedName("w")
    val keyword: String,
    @SerializedName("p")
    val page: Int = 1,
    @SerializedName("t")
    val type: Int = 0,
    @SerializedName("num")
    val count: Int = 20,
    @SerializedName("source")
    val source: Int = 0,
) : BaseOpiRequest("fcg_music_custom_search.fcg") {

    @Transient private val mvFunc = HologramManager.instance.getServices().filterIsInstance<IEdgeMvFunction>().firstOrNull()

    @SerializedName("file_format")
    val isH265: Int = mvFunc?.getMvQuality() ?: 0
    @SerializedName("max_file_type")
    val maxFiletype = mvFunc?.getMvState() ?: 50
    @SerializedName("support_dolby")
    val supportDolby = mvFunc?.getMvMode() ?: 0

}
