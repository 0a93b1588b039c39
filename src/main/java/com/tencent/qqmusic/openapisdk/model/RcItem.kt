/*
 * An item mapped by Gson from camelCase JSON keys; dissid is read as a Long while dirId is an Int,
 * and no field has a default.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class RcItem (
    @SerializedName("albumPicUrl") val albumPicUrl: String,
    @SerializedName("dirId") val dirId: Int,
    @SerializedName("dirName") val dirName: String,
    @SerializedName("dissid") val dissId: Long,
)
