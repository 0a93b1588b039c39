/*
 * Refreshes the song info of the current play list on an IO coroutine, caches the refreshed songs,
 * and writes them back into the player. If the current song switched between preview-only and
 * whole playback, it then stops playback and may restart it. Each call cancels the previous
 * refresh, so in the normal case only the latest request finishes.
 */
package com.tencent.qqmusic.qplayer.core.refresh

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.utils.updateSongInfos
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.core.download.DownloadManager
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicsdk.protocol.PlayStateHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

object PlayListRefreshHandler {

    private const val TAG = "PlayListRefreshHandler"

    private var refreshJob: Job? = null

    fun refreshList() {
        // Cancellation is cooperative; the old job stops at its next suspension point, such as
        // delay below.
        refreshJob?.cancel()
        refreshJob = AppScope.launchIO {
            MLog.d(TAG, "start [refresh] ")
            val playHelper = MusicPlayerHelper.getInstance()
            // Null entries are dropped; a null or empty list ends the job without any change.
            val playList = playHelper.getPlayListSongs()?.filterNotNull() ?: return@launchIO
            if (playList.isEmpty()) {
                return@launchIO
            }
            val realList = SongInfoRefreshHandler.refreshSongList(playList)
            playList.updateSongInfos(realList)
            MLog.d(TAG, "[refresh] new list end")
            // The delay is a suspension point, so a refresh cancelled during the fetch stops here
            // before touching the player.
            delay(1)
            MLog.d(TAG, "[refresh] new list is ${realList.size}")
            if (realList.isNotEmpty()) {
                DownloadManager.cacheSongs(realList)
                // 更新列表
                val songInfo = playHelper.getCurSongInfo()
                playHelper.updateSongsInPlayList(realList, 0)
                // 更新当前播放状态
                dispatchCurrentSongPlayStatue(songInfo, realList.firstOrNull { songInfo?.songId == it.songId })
            }
        }
    }

    /**
     * 监听是否可播，从试听切为可播则restart，从可播切为试听则stop
     */
    private suspend fun dispatchCurrentSongPlayStatue(curSongInfo: SongInfo?, realSongInfo: SongInfo?) {
        MusicPlayerHelper.getInstance().apply {
            MLog.i(TAG, "handleCurrentSongPlayStatue ${curSongInfo?.canPlayWhole()},${realSongInfo?.canPlayWhole()}")
            when {
                curSongInfo == null || realSongInfo == null -> return
                curSongInfo.canPlayWhole() == realSongInfo.canPlayWhole() -> return
            }
            // Read before stop(), which would otherwise make it false.
            val isPlaying = PlayStateHelper.isPlayingForUI()
            MLog.d(TAG, "handleCurrentSongPlayStatue stop")
            stop()
            // Restarts only if the song was playing and can still play; otherwise it stays
            // stopped.
            if (realSongInfo.canPlay() && isPlaying) {
                MLog.d(TAG, "handleCurrentSongPlayStatue 1")
                try {
                    // Blocks the IO thread for 500 ms, then checks the state again so playback is
                    // not started twice if something else resumed it.
                    Thread.sleep(500)
                } catch (e: Exception) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/refresh/PlayListRefreshHandler", "handleCurrentSongPlayStatue")
                }
                if (!PlayStateHelper.isPlayingForUI()) {
                    MLog.d(TAG, "handleCurrentSongPlayStatue 2")
                    play(0)
                } else {
                    MLog.d(TAG, "handleCurrentSongPlayStatue 3")
                }
            }
        }
    }
}
