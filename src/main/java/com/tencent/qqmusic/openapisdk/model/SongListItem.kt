/*
 * Describes one entry of a song listing, such as a rank or a folder, decoded from JSON under the
 * serialized key names. The scene field has no serialized name, so it is read under its own name.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class SongListItem(
        // 排行榜时为rankId
        // 歌单为dirId
        @SerializedName("itemId")
        val itemId: String?,
        @SerializedName("listen_num")
        val listenNum: Long? = null,
        @SerializedName("pic")
        val pic: String? = null,
        @SerializedName("cPic")
        val cPic: String? = null,
        // 排行榜主标题
        @SerializedName("subtitle")
        val subtitle: String? = null,
        // 榜名
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("type")
        val type: Int?,
        // 排行榜专用字段，更新时间
        val scene: String? = "",
        @SerializedName("recommand_reason")
        val recommandReason: String? = null

) {
    /**
     * Gives an empty itemId and null everywhere else, including scene, whose primary default is an
     * empty string instead.
     */
    constructor() : this("", null, null, null, null, null, null, null, null)
}
