package com.tencent.qqmusic.openapisdk.model.folder

import com.google.gson.annotations.SerializedName

/**
 * One tag given to a folder.
 */
data class FolderTagItem(
    @SerializedName("tagId")
    val tagId: Int = 0,
    @SerializedName("tagName")
    val tagName: String = ""
)
