/*
 * True if uid ends with any tail number's decimal digits, e.g. "15" matches 5.
 */
@file:JvmName("P2PConfigKt")

package com.tencent.qqmusic.qplayer.core.p2p

fun P2PConfigData.match(uid: String?): Boolean {
    return tailNumbers.any {
        uid?.endsWith(it.toString()) == true
    }
}
