/*
 * Holds session credentials parsed from JSON by fastjson2 field names, and turns them into an
 * argument map or a log string, neither of which includes the token.
 */
package com.alibaba.wow.livetalk

import androidx.annotation.Keep

import com.alibaba.fastjson2.annotation.JSONField

@Keep
data class LiveTalkStsToken(
    @JSONField(name = "token") val token: String? = null,
    @JSONField(name = "channelId") val channelId: String? = null,
    @JSONField(name = "leaveUserIds") val leaveUserIds: List<String>? = null,
    @JSONField(name = "expireTime") val expireTime: String? = null,
    @JSONField(name = "rtcUserId") val rtcUserId: String? = null,
    @JSONField(name = "rtcUserName") val rtcUserName: String? = null,
) {
    /**
     * Builds an insertion-ordered map of every field except token, replacing null with an empty
     * string or empty list, so no value in it is null.
     */
    fun toArgsMap(): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        map["channelId"] = channelId ?: ""
        map["leaveUserIds"] = leaveUserIds ?: emptyList<String>()
        map["expireTime"] = expireTime ?: ""
        map["rtcUserId"] = rtcUserId ?: ""
        map["rtcUserName"] = rtcUserName ?: ""
        return map
    }

    // token 不输出到字符串中
    override fun toString(): String {
        return "LiveTalkStsToken(channelId=$channelId, leaveUserIds=$leaveUserIds, expireTime=$expireTime, rtcUserId=$rtcUserId, rtcUserName=$rtcUserName)"
    }
}
