/*
 * Builds a play-business event report by filling the inherited string fields once, in the init
 * block. action_type is always the PlayBusiness code 10. The other fields come from the content
 * type, the optional song, the player manager's Dolby decoder support, QualityManage's current and
 * preferred qualities, and the caller's error code, message and method.
 */
package com.tencent.qqmusic.qplayer.core.report

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.openapisdk.business_common.utils.Utils
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.PlayerManagerImpl
import com.tencent.qqmusic.qplayer.core.player.quality.QualityManage

/**
 * 上报播放事件
 */
class PlayBusinessReport(
    val playerManager: PlayerManagerImpl,
    var song: SongInfo?,
    val errCode: Int,
    val errMsg: String,
    val errMethod: String,
    val contentType: ContentType = ContentType.Song

) : BaseReport(
    "play",
    "event_miniplayerplay"
) {
    companion object {
        private const val TAG = "PlayReport"
    }

    init {
        stringValues.put("action_type", ActionType.PlayBusiness.value.toString())
        stringValues.put("content_type", contentType.value)
        // With a null song, song_id and content_duration are left out; a duration of 215 is stored
        // as "215000".
        song?.let {
            stringValues.put("song_id", it.songId.toString())
            stringValues.put("content_duration", (it.duration() * 1000L).toString())
        }

        stringValues.put("device_type", if (playerManager.supportDolbyDecoder()) "1" else "0")

        val quaManage = QualityManage
        // A null quality from QualityManage is looked up as 0.
        stringValues.put(
            "play_quality", Utils.getQualityName(
                quaManage.getCurrentPlayQuality()?:0
            )
        )
        stringValues.put(
            "prefer_quality",
            Utils.getQualityName(quaManage.getPreferSongQuality()?:0)
        )

        stringValues.put("err", errCode.toString())
        stringValues.put("err_msg", errMsg)
        stringValues.put("err_method", errMethod)
    }
}
