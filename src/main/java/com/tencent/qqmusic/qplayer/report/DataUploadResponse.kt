/*
 * Gson model for an upload response; both fields are nullable because they may be absent.
 */
package com.tencent.qqmusic.qplayer.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DataUploadResponse(
    @SerializedName("code") var code: Int?,
    @SerializedName("msg") var msg: String?,
)
