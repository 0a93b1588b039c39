/*
 * Applies a requested quality to the song now playing. Invoking it logs the request, saves the
 * quality as the player's preference, then hands the switch to QualityManage, and always returns
 * 0.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.quality.QualityManage

internal class CurrentPlaySongQualityUpdate(
    private val quality: Int,
    private val songBit: Int,
    private val songInfo: SongInfo,
    private val curQuality: Int?,
    private val playerManager: PlayerManagerImpl,
) : () -> Int {
    override fun invoke(): Int {
        QLog.logDebug(
            "PlayerManagerImpl",
            "setCurrentPlaySongQuality 修改当前歌曲的播放音质, expect " +
                "quality=$quality, songBit=$songBit，hasPaid:${songInfo.isSongHasPaid}, curQuality:$curQuality"
        )

        //保存当前的音质设置
        playerManager.setPreferSongQuality(quality)

        // Both conditions must hold: monitoring is disabled and the song is unpaid. A paid song
        // always gives false.
        val isQuicklyLoopHear =
            !Global.isMonitorEnabled && !songInfo.isSongHasPaid
        QualityManage.setCurrentPlaySongQuality(
            songInfo, quality, curQuality,
            songBit, null, false, isQuicklyLoopHear
        )
        return 0
    }
}
