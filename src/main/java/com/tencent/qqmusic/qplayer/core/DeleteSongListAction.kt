/*
 * A function object holding a song list; invoking it removes those songs from the play list and
 * returns 0.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper

internal class DeleteSongListAction(private val list: List<SongInfo>) : () -> Int {
    override fun invoke(): Int {
        MusicPlayerHelper.getInstance().deleteSongList(list)
        return 0
    }
}
