package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

/**
 * One shelf of the homepage recommendation: its id, title and the folders it recommends.
 */
data class Shelf(
    @SerializedName("shelf_id")
    val shelfId: Int = 0,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("rc_item_arr")
    val rcItemList: List<RcItem> = emptyList()
)
