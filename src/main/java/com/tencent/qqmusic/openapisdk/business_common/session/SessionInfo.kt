/*
 * Gson-mapped session fields from the server reply; all fields default to null, and uid is a Long
 * that requestSession turns into text.
 */
package com.tencent.qqmusic.openapisdk.business_common.session

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SessionInfo(
    @SerializedName("uid")
    val uid: Long? = null,
    @SerializedName("sid")
    val sid: String? = null,
    @SerializedName("userip")
    val userIP: String? = null,
    @SerializedName("utype")
    val utype: String? = null,
    @SerializedName("oversea_switch")
    val overseaSwitch: Int? = null)
