package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

/**
 * Gson model of a playlist creator; Folder also builds one from its flat creator fields when the
 * payload lacks a creator object.
 */
class FolderCreator {
    /**
     * uin
     */
    @SerializedName(
        value = "uin"
    )
    var uin: Long? = null


    @SerializedName(
        value = "name"
    )
    var name: String = ""


    @SerializedName(
        value = "is_vip"
    )
    var isVip: Int? = null

    @SerializedName(
        value = "avatar_url"
    )
    var avatarUrl: String? = null
}
