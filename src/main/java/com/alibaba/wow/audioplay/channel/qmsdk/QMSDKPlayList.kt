/*
 * Keeps an in-memory, observable copy of the QQ Music SDK player queue and feeds fetched songs
 * into that player by replacing, appending, inserting next or playing from an index. Playlist
 * state (type, paging, request count, passBack) sits in an AtomicReference that fetchListSong
 * replaces on every call and saves to repository.mmkv when the fetch emits. The cached MusicData
 * list is rebuilt from the SDK queue by restorePlayList, reloaded by onPlayListChanged and
 * extended in place by load-more pages. onCurrentMusicChanged uses the list's last song or the
 * remembered playingSong to decide, per playlist type, whether to page more cloud songs, report a
 * next command or append radio songs.
 */
package com.alibaba.wow.audioplay.channel.qmsdk

import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.alibaba.wow.audioplay.channel.PlayKVRepository
import com.alibaba.wow.audioplay.channel.PlayListModel
import com.alibaba.wow.audioplay.channel.qmsdk.exception.QMSDKError
import com.alibaba.wow.audioplay.channel.qmsdk.exception.QMSDKPlayError
import com.alibaba.wow.audioplay.controller.PlayController
import com.alibaba.wow.audioplay.data.AudioPlayParam
import com.alibaba.wow.audioplay.data.AudioResult
import com.alibaba.wow.audioplay.data.Page
import com.alibaba.wow.audioplay.data.PlayCommand
import com.alibaba.wow.audioplay.util.AudioSLSLogUtils
import com.alibaba.wow.audioplay.util.AudioThread
import com.alibaba.wow.audioplay.util.ObservableData
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.audioplay.util.succeed
import com.alibaba.wow.service.audioplay.MusicData
import com.taobao.tao.log.TLog
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.model.SongInfo
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max
import kotlin.math.min

open class QMSDKPlayList(
    private val dataFetcher: QMSDKDataFetcher,
    private val repository: PlayKVRepository,
) : PlayListModel {

    /**
     * Its loader is restorePlayList, so the value mirrors the SDK player's queue rather than raw
     * fetch results.
     */
    private val playListData: ObservableData<MutableList<MusicData>> = ObservableData(::restorePlayList)
    /**
     * Starts from the info saved in mmkv, so playlist type and paging carry over from the last
     * saved state.
     */
    private val playlistInfo = AtomicReference(PlaylistInfo.load(repository.mmkv))
    private val cloudListFetcher = QMSDKCloudListFetcher(dataFetcher)
    /**
     * Set by fetchListPlay when playback starts mid-list; resolveNextCommand treats reaching this
     * song like reaching the list's end.
     */
    private val playingSong = AtomicReference<SongInfo?>()

    // ==================== 播放列表操作 ====================

    override fun loadPlayList(param: AudioPlayParam): ResultObservable<Int> {
        // The new info is derived from the stored one with type CLOUD_PLAY and the request param,
        // whether replacing or appending.
        val listInfo = playlistInfo.get().inheritance(PlaylistType.CLOUD_PLAY, param)
        TLog.logi("AudioPlay", "QMPlaylist", "setPlayList 开始设置播放列表, 追加: ${param.append} size:${param.songIds?.size} index:${param.index}")
        return fetchListSong(listInfo)
            .mapResult {
                val playerApi = OpenApiSDK.getPlayerApi()
                if (param.append) {
                    // A null append code is reported as 0.
                    playerApi.appendSongToPlaylist(it) ?: 0
                } else {
                    playerApi.setPlayList(it)
                }
            }
    }

    //插播
    fun plugSource(param: AudioPlayParam): ResultObservable<Int> {
        // The pair's first value is whether playback is allowed and its second the failure
        // message.
        val permission = PlayController.instance.checkPermission()
        if (!permission.first) {
            return ResultObservable.failureMessage(permission.second)
        }
        val listInfo = playlistInfo.get()
        val listSize = playListData.value?.size ?: 0
        AudioPlayApm.logInfo("QMPlaylist", "addToNext 插播歌曲: $param")
        // With no list type or fewer than 10 cached songs a full cloud list is fetched, which also
        // replaces playlistInfo; otherwise only the given ids are resolved and unplayable songs
        // dropped, leaving paging state untouched. Example: 8 cached songs leads to a full fetch,
        // 25 to an id lookup.
        val loadResult = if (listInfo.type.isNone || listSize < 10) {
            fetchListSong(listInfo.inheritance(PlaylistType.CLOUD_PLAY, param))
        } else {
            dataFetcher.fetchSongInfo(param.songIds ?: emptyList())
                .mapResult { list -> list.filter { it.canPlay() } }
        }
        return loadResult.flatMapResult {
            // An empty result, including one where every song was filtered out, fails with
            // NOT_COPYRIGHT.
            if (it.isEmpty()) {
                ResultObservable.failure(QMSDKError.NOT_COPYRIGHT.exception())
            } else {
                OpenApiSDK.getPlayerApi().addToNext(it, true)
                // listSize is the cached size read before the insert.
                TLog.logi("AudioPlay", "QMPlaylist", "addToNext 完成插播. playlistSize=$listSize")
                ResultObservable.success(AudioResult.SUCCESS.code)
            }
        }
    }

    fun clearPlayList() {
        val playerApi = OpenApiSDK.getPlayerApi()
        // Playback stops before the queue is cleared, and the NONE info is saved so a later load
        // does not resume old paging.
        playerApi.stop()
        val listInfo = PlaylistInfo(PlaylistType.NONE)
        playlistInfo.set(listInfo)
        listInfo.save(repository.mmkv)
        playerApi.clearPlayList()
    }

    override fun loadPlayPage(pageNo: Int): ResultObservable<Page<MusicData>> {
        TLog.logv("AudioPlay", "QMPlaylist", "请求播放列表，加载次数：$pageNo")
        val listInfo = playlistInfo.get()
        // Page 0 serves the cached queue; any other number fetches the next page from the stored
        // info, not by pageNo.
        return if (pageNo == 0) {
            onGetFirstPlayList(listInfo)
        } else {
            onGetMorePlayList(listInfo)
        }
    }

    /**
     * Null entries in the SDK queue are dropped before conversion.
     */
    private fun restorePlayList(): ResultObservable<MutableList<MusicData>> {
        return ResultObservable.create<List<SongInfo>> { emitter ->
            val playList = OpenApiSDK.getPlayerApi().getPlayList().filterNotNull()
            TLog.logi("AudioPlay", "QMPlaylist", "restorePlayList QMSDK播放列表大小: ${playList.size}")
            emitter.succeed(playList)
        }.mapResult { songList ->
            val playMode = QMSDKUtils.getPlayMode()
            // Entries are reused only when the same index holds the same mid. Example: old
            // [A,B,C], new [A,C] keeps A at 0 and converts C afresh because index 1 held B.
            val oldList = playListData.value
            // 保留同位置同一首歌的已有数据，否则重新转换
            songList.mapIndexedTo(ArrayList<MusicData>()) { index, song ->
                oldList?.getOrNull(index)?.takeIf { it.mid == song.songMid }
                    ?: QMSDKUtils.toMusicData(song, playMode.value, index)
            }
        }
    }

    private fun onGetFirstPlayList(listInfo: PlaylistInfo): ResultObservable<Page<MusicData>> {
        return playListData.getObservable().mapResult {
            // Counts the first page as one request before nextPage is read.
            if (listInfo.requestTimes < 1)
                listInfo.requestTimes = 1
            Page(it, listInfo.nextPage())
        }.onSuccess {
            AudioSLSLogUtils.reportQMPlaylistResult(true)
        }.onFailure {
            AudioSLSLogUtils.reportQMPlaylistResult(false)
        }
    }

    private fun onGetMorePlayList(listInfo: PlaylistInfo): ResultObservable<Page<MusicData>> {
        // With no next page an empty page is returned without fetching.
        if (!listInfo.hasNextPage())
            return ResultObservable.success(Page.empty())
        return fetchListSong(listInfo, loadMore = true).mapResult { list ->
            val playMode = QMSDKUtils.getPlayMode()
            val finalList = list.map {
                QMSDKUtils.toMusicData(it, playMode.value)
            }
            // New songs go both onto the end of the cached list and the SDK queue; unlike
            // restorePlayList no index is passed to toMusicData.
            playListData.value?.addAll(finalList)
            val code = OpenApiSDK.getPlayerApi().appendSongToPlaylist(list)
            TLog.logv("AudioPlay", "QMPlaylist", "第${listInfo.requestTimes}次列表GetMore完成 code:$code $listInfo")
            Page(finalList, listInfo.nextPage())
        }.onSuccess {
            AudioSLSLogUtils.reportQMPlaylistResult(true)
        }.onFailure {
            AudioSLSLogUtils.reportQMPlaylistResult(false)
        }
    }

    /**
     * Replaces only the first entry with the same mid, and only when it differs; stops at that
     * first match.
     */
    protected fun updateMusic(newMusic: MusicData) {
        val playList = playListData.value ?: return
        playList.forEachIndexed { index, music ->
            if (music.mid == newMusic.mid) {
                if (music != newMusic) {
                    playList[index] = newMusic
                    TLog.logi("AudioPlay", "ViewModel", "更新列表歌曲${index + 1}: ${newMusic.title}")
                }
                return
            }
        }
    }

    /**
     * Matches the SDK song's mid against cached entries; null when nothing is cached or no match.
     */
    protected fun findMusicBySong(songInfo: SongInfo): MusicData? {
        return playListData.value?.find { it.mid == songInfo.songMid }
    }

    /**
     * Matches by rawId rather than mid and updates only the first hit whose collect flag differs.
     */
    override fun updateFavourite(id: String, like: Boolean) {
        val playList = playListData.value ?: return
        playList.forEachIndexed { index, music ->
            if (music.rawId == id) {
                if (music.collect != like) {
                    TLog.logi("AudioPlay", "ViewModel", "列表歌曲${index + 1}收藏改变: ${music.title}($id) -> $like")
                    // The copy keeps the old entry's runtime state through withRuntimeStateOf.
                    playList[index] = music.copy(collect = like).withRuntimeStateOf(music)
                }
                return
            }
        }
    }

    fun onPlayListChanged(listSize: Int, playlistType: Int, playlistId: Long) {
        // The reload runs on AudioThread and rebuilds the cache from the SDK queue through
        // restorePlayList.
        AudioThread.post {
            playListData.reload().subscribe {
                TLog.logv("AudioPlay", "QMPlaylist", "播放列表已更新: $listSize")
            }
        }
    }

    fun isSameWithCurrentPlayList(songIds: List<String>): Boolean {
        val playlistData = playListData.value ?: return false
        // Lists must match position by position; each id may equal either the entry's rawId or
        // mid.
        if (songIds.size != playlistData.size) {
            return false
        }
        return songIds.indices.all {
            val id = songIds[it]
            val musicData = playlistData[it]
            id == musicData.rawId || id == musicData.mid
        }
    }

    fun fetchListPlay(type: PlaylistType, param: AudioPlayParam? = null): ResultObservable<Int> {
        val permission = PlayController.instance.checkPermission()
        if (!permission.first) {
            return ResultObservable.failureMessage(permission.second)
        }
        val listInfo = playlistInfo.get().inheritance(type, param)
        val playIndex = param?.index ?: -1
        // A null or non-positive index plays from the start with unplayable songs filtered out; a
        // positive index keeps every song so the index still points into the full list.
        val isFromFirst = playIndex <= 0
        return fetchListSong(listInfo, loadMore = false, skipCopyright = isFromFirst).flatMapResult {
            if (!isFromFirst) {
                // The last playable song is remembered so that reaching it later counts as
                // reaching the end.
                it.findLast { song ->
                    song.canPlay()
                }.also { song ->
                    TLog.logi("AudioPlay", "QMPlaylist", "最后一首可播放歌曲: ${song?.songName} ${song?.songMid}")
                }?.apply {
                    playingSong.set(this)
                }
            } else {
                playingSong.set(null)
            }
            // Clamped to the last index, e.g. 30 with 20 songs becomes 19; -1 passes through
            // unchanged.
            val playIndex = min(playIndex, it.lastIndex)
            val playerApi = OpenApiSDK.getPlayerApi()
            //播放失败的情况要尝试播放可播放的歌曲
            val code = playerApi.playSongs(it, playIndex)
            // On a nonzero code, plays the first playable song from the clamped index onward; the
            // result still reports the first code.
            if (code != 0) {
                TLog.loge("AudioPlay", "QMPlaylist", "fetchListPlay的playSongs出错: $code")
                (max(playIndex, 0)..it.lastIndex).firstOrNull { index ->
                    it[index].canPlay()
                }?.let { index ->
                    playerApi.playSongs(it, index)
                }
            }
            QMSDKPlayError.run { code.toResult() }
        }
    }

    fun onCurrentMusicChanged(appCurrent: MusicData?) {
        val listInfo = playlistInfo.get() ?: return
        // Next only when the app's current song is the cached list's last song or the remembered
        // playingSong.
        val nextDirect = resolveNextCommand(appCurrent?.mid)
        when (listInfo.type) {
            PlaylistType.CLOUD_PLAY -> {
                appendCloudPlaylist(nextDirect, listInfo)
            }
            PlaylistType.PERSONAL_RADIO -> {
                // Radio songs are appended only on Next.
                if (nextDirect == PlayCommand.None)
                    return
                appendRadioPlaylist(listInfo)
            }
            else -> {}
        }
    }

    //追加云端播放列表
    private fun appendCloudPlaylist(direct: PlayCommand, listInfo: PlaylistInfo) {
        val hasMore = listInfo.hasNextPage()
        // Remaining cloud pages take priority; the next command with passBack is reported only
        // once paging is exhausted.
        if (hasMore) {
            TLog.logw("AudioPlay", "QMPlaylist", "appendCloudPlaylist [补齐]LoadMore播放列表: $listInfo")
            onGetMorePlayList(listInfo).subscribe()
        } else if (direct != PlayCommand.None) {
            TLog.logw("AudioPlay", "QMPlaylist", "appendCloudPlaylist [追加]Append播放列表: direct(${direct}) $listInfo")
            QMSDKUtils.reportPlayCommand(direct, listInfo.passBack)
        }
    }

    private fun appendRadioPlaylist(listInfo: PlaylistInfo) {
        // 调用QMSDK获取私人FM播放列表
        TLog.logi("AudioPlay", "QMPlaylist", "appendRadioPlaylist 开始追加播放列表: $listInfo")
        fetchListSong(listInfo).onSuccess { list ->
            val code = OpenApiSDK.getPlayerApi().appendSongToPlaylist(list)
            TLog.logi("AudioPlay", "QMPlaylist", "appendRadioPlaylist 完成尾部追加列表: $code ${list.size}")
        }.subscribe()
    }

    /**
     * @param loadMore true:加载更多, false:首次请求
     * @param skipCopyright true:过滤不可播放的歌曲, false:保留全部歌曲
     */
    fun fetchListSong(listInfo: PlaylistInfo, loadMore: Boolean = false, skipCopyright: Boolean = true): ResultObservable<List<SongInfo>> {
        // The stored info is replaced before the fetch starts, so other callers see the new type
        // at once; it is saved only when the fetch emits.
        playlistInfo.set(listInfo)
        return when (listInfo.type) {
            PlaylistType.CLOUD_PLAY -> {
                if (loadMore) {
                    cloudListFetcher.getMorePlaylist(listInfo)
                } else {
                    cloudListFetcher.fetchListSong(listInfo)
                }
            }
            else -> {
                // Every non-cloud type, personal radio included, goes through dataFetcher without
                // paging.
                dataFetcher.fetchListSong(listInfo)
            }
        }.mapResult { if (skipCopyright) it.filter { song -> song.canPlay() } else it }
            .onEach {
                listInfo.save(repository.mmkv)
            }
    }

    private fun resolveNextCommand(id: String?): PlayCommand {
        if (id.isNullOrEmpty()) {
            return PlayCommand.None
        }
        val oldList = playListData.value ?: return PlayCommand.None
        if (oldList.isEmpty()) {
            return PlayCommand.None
        }
        // The list is non-empty here, so this compares against its real last song.
        val listIsSame = id == oldList.lastOrNull()?.mid
        val radioIsSame = id == playingSong.get()?.songMid
        return if (listIsSame || radioIsSame) {
            PlayCommand.Next
        } else {
            PlayCommand.None
        }
    }

}
