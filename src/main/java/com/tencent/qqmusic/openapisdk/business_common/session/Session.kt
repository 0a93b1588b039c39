/*
 * Immutable session value whose fields are never null. The default instance is shared, and its
 * UnknownUserId uid makes it invalid.
 */
package com.tencent.qqmusic.openapisdk.business_common.session

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class Session(
    @SerializedName("uid")
    val uid: String = unknownUserId,
    @SerializedName("sid")
    val sid: String = "",
    @SerializedName("userip")
    val userIP: String = ""
) {
    companion object {

        const val unknownUserId = "UnknownUserId"
        const val zeroUid = "0"

        val default
            get() = DEFAULT

        private val DEFAULT = Session()
    }

    val sessionId
        get() = sid
    val userId
        get() = uid
    val userAddress
        get() = userIP

    /**
     * A Long uid of 0 from requestSession becomes "0" here, so it counts as invalid just like an
     * unknown uid.
     */
    fun isValid() = !TextUtils.isEmpty(uid) && uid != unknownUserId && uid != zeroUid;
}
