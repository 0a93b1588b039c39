package com.tencent.qqmusic.openapisdk.model.musictherapy

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A downloadable resource file: where it is and its MD5 to check it.
 */
@Keep
data class FileInfo(
    @SerializedName("url") val fileUrl: String = "",
    @SerializedName("md5") val md5: String = ""
)
