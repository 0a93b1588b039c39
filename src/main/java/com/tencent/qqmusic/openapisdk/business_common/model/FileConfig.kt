/*
 * Gson maps each FileConfig from JSON: an MD5 string, a type, and a URL read from the key "file".
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FileConfig(
    @SerializedName("MD5")
    val MD5: String,
    @SerializedName("file")
    val fileUrl: String,
    @SerializedName("type")
    val type: String
) : Config()
