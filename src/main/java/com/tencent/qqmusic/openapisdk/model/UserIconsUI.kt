/*
 * Gson model of a user's icon list and nickname, defaulting to an empty list and Nickname().
 */
package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserIconsUI(
    @SerializedName("iconlist")
    val iconlist : List<Iconlist> = emptyList(),

    /**
     * 昵称
     */
    @SerializedName("nickname")
    val nickname : Nickname = Nickname()
)
