/*
 * Gson-mapped session reply holding the session info and a newuser flag, both null when absent.
 */
package com.tencent.qqmusic.openapisdk.business_common.session

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetSession(
    @SerializedName("session")
    val session: SessionInfo? = null,
    @SerializedName("newuser")
    val newUser: Int? = null)
