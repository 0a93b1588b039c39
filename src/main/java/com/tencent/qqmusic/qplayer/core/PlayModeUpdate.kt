/*
 * Invoking passes the stored play mode to the shared MusicPlayerHelper instance and returns 0
 * regardless of outcome.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper

internal class PlayModeUpdate(
    private val playMode: Int,
) : () -> Int {
    override fun invoke(): Int {
        MusicPlayerHelper.getInstance().setPlayMode(playMode)
        return 0
    }
}
