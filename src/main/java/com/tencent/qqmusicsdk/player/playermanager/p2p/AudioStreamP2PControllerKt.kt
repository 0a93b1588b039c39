/*
 * Decides from the user id whether a user is in a whitelist or a rollout percentage; a blank id or
 * "UnknownUserId" is treated as "0".
 */
@file:JvmName("AudioStreamP2PControllerKt")

package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicsdk.player.playermanager.DataUtil

fun isUidInWhiteList(list: ArrayList<Long>?, nowUid: String = DataUtil.getUserIdentifier()): Boolean {
    if (list.isNullOrEmpty()) {
        return false
    }
    var uid = nowUid
    if (uid.isBlank() || "UnknownUserId" == uid) {
        uid = "0"
    }
    for (suffix in list) {
        // Matching is by suffix: an entry 23 accepts uid "10023", and an entry 3 accepts any uid
        // ending in 3.
        if (uid.endsWith(suffix.toString())) {
            return true
        }
    }
    return false
}

fun isUidMatchPercent(percent: Int, nowUid: String = DataUtil.getUserIdentifier()): Boolean {
    if (percent >= 100) {
        return true
    } else if (percent <= 0) {
        return false
    }
    var match = false
    try {
        var uid = nowUid
        if (uid.isBlank() || "UnknownUserId" == uid) {
            uid = "0"
        }
        // 取uid后2位
        val percentage = uid.takeLast(2).toIntOrNull() ?: 0
        match = percentage < percent
    } catch (e: Exception) {
        MethodCallLogger.logException(
            e,
            "com/tencent/qqmusicsdk/player/playermanager/p2p/AudioStreamP2PControllerKt",
            "isUidMatchPercent"
        )
    }
    return match
}
