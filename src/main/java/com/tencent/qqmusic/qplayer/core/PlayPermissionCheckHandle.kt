/*
 * Returns integer result codes that decide whether playback may proceed. The code 0 allows it, 6
 * means a missing song, 7 an empty play list, 35 a closed player service, and 201 a song that
 * cannot play and is not bypassed. In IPC mode every public check returns 0 at once.
 * checkCurrentPlayPermission runs the play-list check first and passes on any non-zero code it
 * gets.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper

object PlayPermissionCheckHandle {

    /**
     * Returns true only when the song converts to the player's own song type and the special-need
     * proxy reports it playable. It returns false for null input, a failed conversion, a missing
     * bridge or proxy, or a thrown exception, which is logged.
     */
    private fun canBypassBlock(info: SongInfo?): Boolean {
        if (info == null) {
            return false
        }
        if (MusicPlayerHelper.toSongInfomation(info) == null) {
            return false
        }
        return try {
            var bypass = Global.playbackBridgeApi?.specialNeedProxy?.isPlayableSong(info)
            bypass ?: false
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/core/PlayPermissionCheckHandle",
                "shouldBypassBlockBeforePlay"
            )
            false
        }
    }

    /**
     * 播放权限校验
     */
    fun checkPlayPermission(info: SongInfo?): Int {
        if (IPCSdkManager.isUseIpc()) {
            return 0
        }
        if (info == null) {
            return 6
        }
        // The bypass lookup runs only when canPlay() is false.
        if (!info.canPlay() && !canBypassBlock(info)) {
            return 201
        }
        return 0
    }

    fun checkCurrentPlayPermission(info: SongInfo?): Int {
        // A list or service failure (35 or 7) is returned before the song itself is examined.
        val errCode = checkPlayListPermission()
        if (errCode != 0) {
            return errCode
        }
        val curPlaySong =
            MusicPlayerHelper.getInstance().playSongInfo
        if (IPCSdkManager.isUseIpc()) {
            return 0
        }
        // Returns 6 when nothing is currently playing, even if info is non-null.
        if (curPlaySong == null || info == null) {
            return 6
        }
        if (!info.canPlay() && !canBypassBlock(info)) {
            return 201
        }
        return 0
    }

    /**
     * Defaults check the player's current list and the service state; callers pass checkService =
     * false to test a list without requiring the service to be open.
     */
    fun checkPlayListPermission(
        mPlayList: List<SongInfo> = MusicPlayerHelper.getInstance().playListSongs,
        checkService: Boolean = true,
    ): Int {
        if (IPCSdkManager.isUseIpc()) {
            return 0
        }
        // 检查服务
        if (checkService && !QQMusicServiceHelper.isPlayerServiceOpen()) {
            return 35
        }
        // 检查播放列表
        if (mPlayList.isEmpty()) {
            return 7
        }
        return 0
    }


}
