package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.report.PlayBusinessReport
import kotlin.jvm.internal.Ref

internal fun reportPlaySongs(
    ret: Ref.IntRef,
    newSongs: ArrayList<SongInfo>,
    playerManager: PlayerManagerImpl,
    song: Ref.ObjectRef<SongInfo?>
) {
    // newSongs go to SongUrlManager only when ret is 0; the report is sent for every result.
    if (ret.element == 0) {
        SongUrlManager.playSongs(newSongs)
    }
    PlayBusinessReport(
        playerImpl = playerManager,
        song = song.element,
        result = ret.element,
        songType = "",
        operate = "playSongs"
    ).report()
}
