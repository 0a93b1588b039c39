/*
 * Refreshes cached song data when certain global business events arrive, and merges freshly
 * fetched song info into existing song lists. register hooks onBusinessEvent into
 * GlobalEventHandler, and each matching event code is passed to refresh, which starts a background
 * job that refreshes play lists and, for most codes, the song-list database. refreshSongList is
 * called separately: it fetches a list in concurrent batches and merges each batch through
 * mergeSongList and mergeSongInfo. refreshJob is the only mutable state, replaced on every
 * refresh.
 */
package com.tencent.qqmusic.qplayer.core.refresh

import android.os.SystemClock
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.business_common.utils.songKey
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 刷新歌曲信息的处理类
 *
 */
object SongInfoRefreshHandler {

    private const val TAG: String = "SongInfoRefreshHandler"

    /**
     * Holds the most recently launched refresh so the next refresh can cancel it before starting
     * its own.
     */
    private var refreshJob: Job? = null

    /**
     * 接收事件
     *
     * @param event 事件
     */
    private fun onBusinessEvent(event: BaseBusinessEvent) {
        // Codes not listed here are ignored, and every listed code triggers the same refresh with
        // its own code passed through.
        when (event.code) {
            1005,
            1006,
            1011,
            1012,
            1000,
            1001,
            1002 -> {
                MLog.debug(TAG, "receive event: $event, need refresh song list")
                refresh(event.code)
            }
        }
    }

    private fun refresh(eventCode: Int = 0) {
        // In IPC mode refresh returns at once: no running job is cancelled and none is started.
        if (IPCSdkManager.isUseIpc()) {
            return
        }
        refreshJob?.cancel()
        refreshJob = AppScope.launchIO {
            MLog.info(TAG, "start refresh")
            // 刷新所有列表
            PlayListRefreshHandler.refreshList()
            // 刷新数据库
            if (eventCode != 1012) {
                // Code 1012 refreshes only the play lists, and the flag is true only for 1005.
                SongListDBRefreshHandler.refresh(eventCode == 1005)
            }
        }
    }

    /**
     * 注册
     */
    fun register() {
        MLog.debug(TAG, "[init] register")
        GlobalEventHandler.addHandler(handler = { onBusinessEvent(it) })
    }

    /**
     * 刷新歌曲信息，更新[SongInfo]列表
     *
     * @param songList 歌曲列表
     * @return 更新后的歌曲列表
     */
    suspend fun refreshSongList(songList: List<SongInfo>): List<SongInfo> {
        MLog.debug(TAG, "[refreshPlayList] list size ${songList.size}")
        val result = CopyOnWriteArrayList<SongInfo>()
        // Songs are fetched in batches of 100, each in its own async, so 250 songs give batches of
        // 100, 100 and 50. Batches finish in any order, so batch order in the result can differ
        // from the input, while order within a batch is kept.
        val softList = songList.chunked(100)
        val cost = SystemClock.uptimeMillis()
        softList.map { list ->
            AppScope.async {
                // Bridges the callback-based batch fetch into this coroutine, which stays
                // suspended until the callback delivers the response.
                val response = suspendCoroutine<OpenApiResponse<List<SongInfo>>> { continuation ->
                    Global.openApiModule.fetchSongInfoBatch(list.map { it.songId }, null) { data -> continuation.resume(data) }
                }
                val newList = mergeSongList(list, response)
                // A concurrent list is used because several batches may add their results at the
                // same time.
                result.addAll(newList)
            }
        }.awaitAll()
        MLog.debug(TAG, "[refreshPlayList] cost time is ${SystemClock.uptimeMillis() - cost}")
        return result
    }

    private fun mergeSongInfo(
        songResponse: SongInfo,
        songOld: SongInfo?,
        response: OpenApiResponse<List<SongInfo>>,
    ): SongInfo {
        // In both branches the returned copy keeps the old songToken. For ret 10207, playable
        // becomes -1 when the old token is null or empty or when vip is 1, and tryPlayable becomes
        // -1 only when the old token is missing.
        val vipSong = when (response.ret) {
            10207 -> {
                // 用户未登录：没有 songToken 时标记为不可播放
                val songToken = songOld?.songToken

                val playable = if (songToken.isNullOrEmpty()) {
                    -1
                } else {
                    when (songResponse.vip) {
                        1 -> -1
                        else -> songResponse.playable
                    }
                }

                songResponse.copy(
                    playable = playable,
                    tryPlayable = if (songOld?.songToken.isNullOrEmpty()) -1 else songResponse.tryPlayable,
                    playErrorCode = 5,
                    playErrorMessage = "用户未登录",
                    songToken = songOld?.songToken
                )
            }

            else -> {
                // 认定为正常的情况
                songResponse.copy(
                    songToken = songOld?.songToken
                )
            }
        }
        // 新数据中缺失的 ekey 沿用旧数据
        vipSong.apply {
            // Each key keeps the new value unless it is null or empty, in which case the old
            // song's value is used. For example, a new empty HQ key with an old value of "a"
            // yields "a".
            songEKeyHq = songEKeyHq.takeIf { !it.isNullOrEmpty() } ?: songOld?.songEKeyHq
            songEKeySq = songEKeySq.takeIf { !it.isNullOrEmpty() } ?: songOld?.songEKeySq
            songEKeyDolby = songEKeyDolby.takeIf { !it.isNullOrEmpty() } ?: songOld?.songEKeyDolby
            songEKeyHiRes = songEKeyHiRes.takeIf { !it.isNullOrEmpty() } ?: songOld?.songEKeyHiRes
            songEKeyStandard = songEKeyStandard.takeIf { !it.isNullOrEmpty() } ?: songOld?.songEKeyStandard
            songEKeyLQ = songEKeyLQ.takeIf { !it.isNullOrEmpty() } ?: songOld?.songEKeyLQ
            songEKeyGalaxy = songEKeyGalaxy.takeIf { !it.isNullOrEmpty() } ?: songOld?.songEKeyGalaxy
            songEKeyAccom = songEKeyAccom.takeIf { !it.isNullOrEmpty() } ?: songOld?.songEKeyAccom
        }
        return vipSong
    }

    private fun mergeSongList(
        oldList: List<SongInfo>,
        songResponse: OpenApiResponse<List<SongInfo>>,
    ): List<SongInfo> {
        val newList = mutableListOf<SongInfo>()
        // With no data, each old song is matched against itself and re-merged under the response's
        // ret. Old songs with no match are kept as they are, and the first match wins when ids
        // repeat, so the output always has one entry per old song.
        val songNewList = songResponse.data ?: oldList
        oldList.forEach { songOld ->
            val songNew: SongInfo? = songNewList.firstOrNull { it.songId == songKey(songOld) }
            if (songNew == null) {
                newList.add(songOld)
            } else {
                newList.add(mergeSongInfo(songNew, songOld, songResponse))
            }
        }
        // A size mismatch is only logged and does not change the merged list.
        if (oldList.size != songNewList.size) {
            MLog.debug(
                TAG, "[handleSpecialStates] oldList.size(${oldList.size}) != songResponse.size(${songNewList.size})," +
                        " old first song: ${oldList.getOrNull(0)?.songId}")
        }
        return newList
    }
}
