/*
 * A function object that, when invoked, forwards one song and the playNext flag to
 * MusicPlayerHelper.addToNext and returns 0.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper

internal class AddToNextAction(
    private val songInfo: SongInfo,
    private val playNext: Boolean,
) : () -> Int {
    override fun invoke(): Int {
        MusicPlayerHelper.getInstance().addToNext(
            songInfo,
            playNext
        )
        return 0
    }
}
