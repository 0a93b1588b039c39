/*
 * Integer codes for report actions: play and try-play start and end use 0 to 3, and PlayBusiness
 * uses 10.
 */
package com.tencent.qqmusic.qplayer.core.report

enum class ActionType(val value: Int) {
    StartPlay(0),
    EndPlay(1),
    StartTryPlay(2),
    EndTryPlay(3),
    PlayBusiness(10)
}
