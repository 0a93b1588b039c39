/*
 * Prints a console line whenever a monitored player event 4 reports a song whose id differs from
 * the last one seen, keeping that id in the instance across calls.
 */
package com.tencent.qqmusic.playerinsight.method.inner

import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.insight.IPlaySongChangeLogic
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

class PlaySongChangeLogic : IPlaySongChangeLogic {

    /**
     * Starts at 0, so a first event with a null song or id 0 prints nothing.
     */
    private var songid: Long = 0

    override fun handleFunction(data: MethodCallData?, lastResult: Any?): Any? {
        val params = data?.params
        // event 4 carries the current SongInfo as its second parameter
        if (params?.get(0) as? Int == 4) {
            val song = params?.get(1) as? SongInfo
            val newSongId = song?.songId ?: 0L
            if (newSongId != songid) {
                songid = newSongId
                ConsolePrinter.printLog("PlaySongChangeLogic", "当前播放歌曲为 songId $songid ${song?.songName}", InsightLevel.I)
            }
        }
        return lastResult
    }
}
