/*
 * Detects try-play player classes, and try-play songs whose end lies strictly after their start
 * (equal bounds give false).
 */
package com.tencent.qqmusicsdk.player.playermanager

import com.tencent.qqmusicsdk.protocol.SongInfomation

fun isTryPlayPlayer(player: APlayer?): Boolean {
    return player is Try2PlayDataSourcePlayer || player is Try2PlayUrlPlayer || player is Try2PlayLocalPlayer
}

fun SongInfomation.isTryPlay(): Boolean {
    return tryPlayEnd > tryPlayStart
}
