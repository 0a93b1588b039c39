/*
 * Gson-mapped pair of optional page file URLs; each is null when its JSON key is missing.
 */
package com.tencent.qqmusic.openapisdk.model.musictherapy

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TherapyMainRes(
    @SerializedName("page_file_url") val pageFile: String? = null,
    @SerializedName("page_file_url_p") val pageFilePor: String? = null
)
