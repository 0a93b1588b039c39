/*
 * Gson model of the suggestion reply: "item" fills plain string suggestions and "hintItems" fills
 * SearchHintItem entries, each staying empty when its key is absent.
 */
package com.tencent.qqmusic.qplayer.openapi.network.search

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SearchHintItem
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class SearchSuggestApiResp : BaseResponse() {

    @SerializedName("item")
    var list: List<String> = emptyList()
    @SerializedName("hintItems")
    var hintItem: List<SearchHintItem> = emptyList()

}
