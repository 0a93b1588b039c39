package com.tencent.qqmusic.openapisdk.model.folder

import com.google.gson.annotations.SerializedName

/**
 * A group of tags that a folder can be given when it is edited.
 */
data class FolderTagCategory(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("tags")
    val tags: List<FolderTag>? = null
) {
    data class FolderTag(
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("name")
        val name: String? = null
    )
}
