package com.tencent.qqmusic.qplayer.core.report

import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.openapisdk.business_common.utils.Utils
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.PlayerManagerImpl
import com.tencent.qqmusic.qplayer.core.player.quality.QualityManage
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew

/**
 * 上报播放事件
 */
@Generated
class PlayReport(
    val playerManager: PlayerManagerImpl,
    val actionType: ActionType,
    val contentType: ContentType,
    val song: SongInfo,
    val sourceType: Int,
    val pos: Long,
    val err: PlayErr = PlayErr.success()
) : BaseReport(
    "play",
    "event_miniplayerplay"
) {
    companion object {
        private const val TAG = "PlayReport"
    }

    init {
        stringValues.put("action_type", actionType.value.toString())
        stringValues.put("content_type", contentType.value)
        stringValues.put("play_song_type", "4")
        stringValues.put("bg", if (QQMusicConfigNew.isTryPlayEnabled()) "1" else "0")
        val contentId = "${song.songId}, ${song.albumId}, ${playerManager.getPlayListFolderId()}"
        stringValues.put("content_id", contentId)
        stringValues.put("song_id", song.songMid ?: "")
        stringValues.put("source_type", sourceType.toString())
        stringValues.put("source_id", song.songId.toString())
        stringValues.put("play_duration", pos.toString())
        stringValues.put("content_duration", (song.duration() * 1000L).toString())
        stringValues.put("device_type", if (playerManager.supportDolbyDecoder()) "1" else "0")
        val quaManage = QualityManage
        stringValues.put(
            "play_quality", Utils.getQualityName(
                quaManage.getCurrentPlayQuality()?:0
            )
        )
        stringValues.put(
            "prefer_quality",
            Utils.getQualityName(quaManage.getPreferSongQuality()?:0)
        )
        stringValues.put("err", err.code.toString())
        stringValues.put("errorcode", err.msg)
    }
}
