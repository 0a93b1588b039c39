/*
 * Gson-mapped upload reply; code and msg stay null when absent from the JSON.
 */
package com.tencent.qqmusic.insight.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DataUploadResponse(@SerializedName("code") var code: Int?,
                              @SerializedName("msg") var msg: String?)
