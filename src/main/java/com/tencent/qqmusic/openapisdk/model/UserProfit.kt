package com.tencent.qqmusic.openapisdk.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The user's right to a style: its status (for example owned, trial or locked) and when it ends.
 */
@Parcelize
data class UserProfit(
    @SerializedName("status") val status: Int = 0,
    @SerializedName("expire_time") val expireTime: Long = 0
) : Parcelable
