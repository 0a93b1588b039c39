/*
 * Invoking it starts playback through MusicPlayerHelper and returns the final code, which is
 * logged at error level even when play succeeds.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.qplayer.baselib.util.QLogEx
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper

internal class PlayAction(private val from: Int, private val playerManager: PlayerManagerImpl) : () -> Int {
    override fun invoke(): Int {
        var innerRet = MusicPlayerHelper.getInstance().play(from)
        // Only a play result of 7 triggers restorePlayList(true), and the restore result then
        // replaces the play result.
        if (innerRet == 7) {
            innerRet = playerManager.restorePlayList(true)
        }
        QLogEx.PlayControl.logError("PlayerManagerImpl", "after play innerRet = $innerRet")
        return innerRet
    }
}
