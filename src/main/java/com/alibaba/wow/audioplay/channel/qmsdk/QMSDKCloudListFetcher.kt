/*
 * Loads SongInfo records for a playlist's song ids in pages of pageSize ids. A page comes from the
 * QMSDKUtils song cache when every id in it is cached, and otherwise from dataFetcher.
 * fetchListSong loads every page from the first through the one holding listInfo.index, collecting
 * them in the shared songs list across recursive calls, then stores the loaded count in
 * listInfo.index. getMorePlaylist loads the single page starting at listInfo.index and, on
 * success, moves the index past it. Both report through listInfo.nextUpdate whether ids remain
 * beyond what was loaded.
 */
package com.alibaba.wow.audioplay.channel.qmsdk

import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.alibaba.wow.audioplay.util.AudioSLSLogUtils
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.audioplay.util.failWith
import com.alibaba.wow.audioplay.util.succeed
import com.taobao.tao.log.TLog
import com.tencent.qqmusic.openapisdk.model.SongInfo
import java.util.LinkedList
import kotlin.math.ceil

class QMSDKCloudListFetcher(
    private val dataFetcher: QMSDKDataFetcher
) {

    /**
     * Collects pages during one recursive load; it is cleared before the load starts, when it
     * finishes and on failure.
     */
    private val songs: LinkedList<SongInfo> = LinkedList()

    private val pageSize = 50

    /**
     * True when index is below one page or at or past the end, e.g. index 30, or index 300 with
     * size 300.
     */
    private fun isOutOfRange(index: Int, size: Int): Boolean =
        !(index in pageSize until size)

    private fun loadPagesRecursively(listInfo: PlaylistInfo, ids: List<String>, curr: Int, max: Int, callback: (Result<List<SongInfo>>) -> Unit) {
        // Ends the recursion: it delivers the collected songs, then records their count as the new
        // index and whether more ids remain, then empties the buffer.
        if (curr > max) {
            callback.succeed(songs.toList())
            listInfo.index = songs.size
            listInfo.nextUpdate(songs.size < ids.size)
            songs.clear()
            return
        }
        val start = curr * pageSize
        val end = (start + pageSize).coerceAtMost(ids.size)
        // A start past the list end makes subList throw, and that is treated as an empty page.
        val subIds = runCatching { ids.subList(start, end) }.getOrNull() ?: emptyList()
        AudioPlayApm.logInfo("Playlist", "loadPagesRecursively 递归刷ids列表 curr: $curr, max: $max, start: $start, end: $end")
        if (subIds.isEmpty()) {
            // 没有更多 id，直接结束递归
            loadPagesRecursively(listInfo, ids, max + 1, max, callback)
            return
        }
        // A page is served from the cache only when every id is cached; a single miss refetches
        // the whole page.
        val cachedSongs = subIds.mapNotNull { QMSDKUtils.getSongCache()[it] }
        if (cachedSongs.size == subIds.size) {
            TLog.logv("AudioPlay", "QMPlaylist", "loadPagesRecursively ids命中缓存")
            songs.addAll(cachedSongs)
            loadPagesRecursively(listInfo, ids, curr + 1, max, callback)
        } else {
            // The next page is requested only from inside this callback, so pages load strictly
            // one after another.
            dataFetcher.fetchSongInfo(subIds).subscribe {
                if (it.isSuccess) {
                    AudioSLSLogUtils.reportQMPlaylistResult(true)
                    songs.addAll(it.getOrThrow())
                    loadPagesRecursively(listInfo, ids, curr + 1, max, callback)
                }
                // On failure the partial result is dropped and listInfo is left unchanged.
                it.exceptionOrNull()?.let {
                    AudioSLSLogUtils.reportQMPlaylistResult(false)
                    songs.clear()
                    callback.failWith(it)
                }
            }
        }
    }
    fun fetchListSong(listInfo: PlaylistInfo): ResultObservable<List<SongInfo>> {
        val ids = listInfo.songIds?.takeIf { it.isNotEmpty() } ?: return ResultObservable.success(emptyList())
        // Example: index 120 with 300 ids gives ceil(121/50) = 3 pages, covering ids 0 to 149;
        // index 30 gives one page.
        val pages = if (isOutOfRange(listInfo.index, ids.size))
            1
        else
        // 需要计算 index 除一下看拿多少
            ceil((listInfo.index + 1) / pageSize.toDouble()).toInt()
        songs.clear()
        return ResultObservable.create { loadPagesRecursively(listInfo, ids, 0, pages - 1, it) }
    }

    fun getMorePlaylist(listInfo: PlaylistInfo): ResultObservable<List<SongInfo>> {
        return listInfo.songIds?.takeIf { it.isNotEmpty() }?.let { ids ->
            val start = listInfo.index
            val end = (start + pageSize).coerceAtMost(ids.size)
            // An empty or invalid range, such as an index already at the end, gives an empty
            // success and leaves listInfo unchanged.
            val subIds = runCatching { ids.subList(start, end) }.getOrNull()?.takeIf { it.isNotEmpty() } ?: return ResultObservable.success(
                emptyList()
            )
            TLog.logd("AudioPlay", "Playlist", "getMorePlaylist 加载更多 start: $start, end: $end, ids: ${subIds.size}")

            val songs = subIds.mapNotNull { QMSDKUtils.getSongCache()[it] }
            val observable: ResultObservable<List<SongInfo>> = if (songs.size == subIds.size) {
                TLog.logi("AudioPlay", "QMPlaylist", "loadPagesRecursively ids命中缓存")
                ResultObservable.success(songs)
            } else {
                dataFetcher.fetchSongInfo(subIds)
            }
            // Example: index 50 with 120 ids loads ids 50 to 99, then sets index to 100 and calls
            // nextUpdate(true).
            observable.onSuccess {
                listInfo.index = end
                listInfo.nextUpdate(end < ids.size)
            }
        } ?: ResultObservable.success(emptyList())
    }
}
