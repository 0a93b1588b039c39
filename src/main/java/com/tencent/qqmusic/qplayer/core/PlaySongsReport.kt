/*
 * Runs after a playSongs attempt. Only a result of 0 passes the new songs to SongUrlManager. A
 * business report carrying ret as its error code is sent for every result.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.report.PlayBusinessReport

internal fun PlayerManagerImpl.playSongsReport(
    ret: Int,
    newSongs: ArrayList<SongInfo>,
    song: SongInfo?
) {
    if (ret == 0) {
        SongUrlManager.playSongs(newSongs)
    }
    // song may be null, and errMsg is always empty here.
    PlayBusinessReport(
        playerManager = this,
        song = song,
        errCode = ret,
        errMsg = "",
        errMethod = "playSongs"
    ).report()
}
