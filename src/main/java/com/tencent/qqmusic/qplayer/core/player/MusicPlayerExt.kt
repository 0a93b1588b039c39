/*
 * Adds play-control functions on MusicPlayer that forward each call to
 * QQMusicServiceHelper.sService and log the Int result. Each call goes through checkServiceOpen,
 * which runs the service lambda only while the player service reports open. That lambda's return
 * value reaches the caller unchanged. When the service is closed or the call throws, the wrapper's
 * own codes are returned and logged instead.
 */
package com.tencent.qqmusic.qplayer.core.player

import com.tencent.qqmusic.qplayer.baselib.util.QLogEx
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper
import com.tencent.qqmusicsdk.protocol.MusicPlayer

private const val TAG = "MusicPlayerExt"

// Returns 35 when the player service is not open and 203 when the call fails.
fun checkServiceOpen(isOpen: () -> Int): Int {
    return try {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) isOpen()
        else 35
    } catch (e: Throwable) {
        MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicPlayerExtKt", "checkServiceOpen")
        203
    }
}

fun MusicPlayer.nextSuc(from: Int): Int {
    val ret = checkServiceOpen {
        QQMusicServiceHelper.sService.nextSuc(from)
    }
    // ret here may be the service's result or the wrapper's 35 or 203, and the log line does not
    // tell them apart.
    QLogEx.PlayControl.logInfo(TAG, "nextSuc from = ${from}, ret = $ret")
    return ret
}

fun MusicPlayer.pauseSuc(needFade: Boolean, from: Int): Int {
    val ret = checkServiceOpen {
        QQMusicServiceHelper.sService.pauseSuc(needFade, from)
    }
    QLogEx.PlayControl.logInfo(TAG, "pauseSuc needFade = $needFade, ret = $ret")
    return ret
}

fun MusicPlayer.playPosSuc(pos: Int, from: Int, shuffleNext: Boolean): Int {
    val ret = checkServiceOpen {
        QQMusicServiceHelper.sService.playPosSuc(pos, from, shuffleNext)
    }
    QLogEx.PlayControl.logInfo(TAG, "playPosSuc pos = $pos,from = $from, shuffleNext = $shuffleNext, ret = $ret")
    return ret
}

fun MusicPlayer.playSuc(from: Int): Int {
    val ret = checkServiceOpen {
        QQMusicServiceHelper.sService.playSuc(from)
    }
    QLogEx.PlayControl.logInfo(TAG, "playSuc from = $from, ret = $ret")
    return ret
}

fun MusicPlayer.prevSuc(from: Int): Int {
    val ret = checkServiceOpen {
        QQMusicServiceHelper.sService.prevSuc(from)
    }
    QLogEx.PlayControl.logInfo(TAG, "prevSuc from = $from, ret = $ret")
    return ret
}

fun MusicPlayer.resumeSuc(needFade: Boolean): Int {
    val ret = checkServiceOpen {
        // The second service argument is always 0 here, so callers of resumeSuc cannot supply
        // their own value.
        QQMusicServiceHelper.sService.resumeSuc(needFade, 0)
    }
    QLogEx.PlayControl.logInfo(TAG, "resumeSuc needFade = $needFade, ret = $ret")
    return ret
}

fun MusicPlayer.stopSuc(needFade: Boolean): Int {
    val ret = checkServiceOpen {
        // Unlike the other forwarding functions, stop takes only needFade and passes no from
        // value.
        QQMusicServiceHelper.sService.stopSuc(needFade)
    }
    QLogEx.PlayControl.logInfo(TAG, "stopSuc needFade = $needFade, ret = $ret")
    return ret
}
