/*
 * Suggestion request for fcg_music_custom_get_smartbox.fcg; its only own field is the keyword,
 * sent as "w".
 */
package com.tencent.qqmusic.qplayer.openapi.network.search

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class SearchSuggestApiReq(
    @SerializedName("w")
    val keyword: String,
) : BaseOpiRequest("fcg_music_custom_get_smartbox.fcg") {

}
