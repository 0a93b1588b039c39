/*
 * Queues the songs to play after the current one through MusicPlayerHelper, then passes the same
 * list to SongUrlManager.playSongs with true.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper

internal fun addSongsToNext(
    songList: List<SongInfo>,
    autoPlay: Boolean
) {
    MusicPlayerHelper.getInstance().addSongsToNext(
        songList,
        autoPlay
    )
    SongUrlManager.playSongs(songList, true)
}
