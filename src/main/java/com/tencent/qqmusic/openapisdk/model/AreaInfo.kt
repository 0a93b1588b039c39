/*
 * Gson-mapped area id and nullable name; the constructor default for name is an empty string.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class AreaInfo(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String? = "",
)
