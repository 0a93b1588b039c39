/*
 * Keeps in-memory caches of song playback-URL info and AI accompaniment role data so that later
 * playback can skip requests. onSongChange waits briefly, picks up to 50 upcoming songs that are
 * neither cached nor pending, fetches them in parallel chunks and hands the results to
 * cacheSongInfos, which drops the batch if the user id changed meanwhile. Both maps and the stored
 * openId/VIP info are guarded by cacheLock, while pendingKeys is touched without it. Login or VIP
 * changes clear the caches and cancel both background jobs. playSongs separately compares the
 * login/VIP stamp on the first song with the current account and raises a login event on mismatch.
 */
package com.tencent.qqmusic.openapisdk.business_common.songurl

import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.event.event.LoginEvent
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo
import com.tencent.qqmusic.openapisdk.business_common.utils.requestSongId
import com.tencent.qqmusic.openapisdk.business_common.utils.toCachedSongInfo
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiGlobalAccompanySongRoleList
import com.tencent.qqmusic.qplayer.baselib.extensions.withIO
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 歌曲播放地址管理器
 */
object SongUrlManager {

    private const val TAG = "SongUrlManager"

    /**
     * Single monitor shared by both caches and by openIdInfo/vipInfo, so a clear triggered by an
     * account change cannot interleave with a cache write.
     */
    private val cacheLock = Object()

    // 缓存下来歌曲url信息，下次播放就不需要再请求
    private val cacheMap: MutableMap<SongUrlKey, SongUrlInfo> by lazy {
        // The capacity is fixed on first access because the lazy block reads lowMemoryMode only
        // once: 200 entries in low-memory mode, otherwise 500.
        MaxSizeHashMap(
            maxSize = if (Global.deviceConfigInfo.lowMemoryMode) {
                200
            } else {
                500
            }
        )
    }

    // 一起听的ai数据
    private val cacheAIAccompanyMap: MutableMap<Long, AiGlobalAccompanySongRoleList> by lazy {
        // Keyed by songId alone, unlike cacheMap, so every extraKey variant of a song shares one
        // AI entry.
        MaxSizeHashMap(
            maxSize = if (Global.deviceConfigInfo.lowMemoryMode) {
                200
            } else {
                500
            }
        )
    }

    /**
     * Last account seen by onLoginStateChange; it is only replaced on the path that clears the
     * caches.
     */
    private var openIdInfo: OpenIdInfo? = null
    /**
     * Stays null until the first non-null VIP info arrives; later values are compared against it
     * to decide whether to clear.
     */
    private var vipInfo: VipInfo? = null

    /**
     * Held so that a newer call, or cancelPendingJobs, can cancel work still in its delay or in
     * flight.
     */
    private var songChangeJob: Job? = null
    private var playSongsJob: Job? = null

    // ai伴唱数据刷新完成的回调
    var aiAccompanyCallback: (() -> Unit)? = null

    /**
     * The data-class equality covers both fields, so the same songId with a different or null
     * extraKey is cached as a separate entry.
     */
    data class SongUrlKey(
        val songId: Long,
        val extraKey: Int?,
    )

    // 待查询的歌曲
    private val pendingKeys = mutableSetOf<SongUrlKey>()

    /**
     * 播放歌曲改变
     */
    fun onSongChange() {
        /**
         * Cancelling the previous job, together with the delay below, debounces rapid skips: only
         * the last change within 200 ms reaches the request.
         */
        songChangeJob?.cancel()
        songChangeJob = AppScope.launchBackground {
            // 用户可能快速切歌，这里留一点点缓冲。
            delay(200)
            val currentPlaySongList = Global.playerModuleApi.getCurrentPlaySongs()
            // The current song acts only as a gate: if every song in the current list is cached or
            // pending, nothing is prefetched. It is fetched itself only if it also appears among
            // the next songs.
            val currentSong = currentPlaySongList.firstOrNull { needsUrlFetch(it) }
            if (currentSong == null) {
                return@launchBackground
            }
            // Asks for 60 upcoming songs, filters them, then caps the result at 50; e.g. 60 next
            // songs with 15 already cached gives 45, and 60 uncached songs gives 50.
            val nextSongList = Global.playerModuleApi.getNextPlaySongs(60)
            val songList = nextSongList.filter { needsUrlFetch(it) }.take(50)
            songList.forEach { song ->
                pendingKeys.add(createSongUrlKey(song))
            }
            if (songList.isEmpty()) {
                return@launchBackground
            }
            MLog.debug(TAG, "start fetchSongInfoListWithUrl size:${songList.size}")
            try {
                // In AI listen-together mode the role data is requested first; a failure is only
                // logged and does not stop the URL fetch below.
                if (Global.globalListenTogetherModule.isAIListenTogether()) {
                    withIO {
                        Global.openApiModule.fetchAiGlobalAccompanySongRoles(songList.map { it.songId }) { result ->
                            if (result.isSuccess) {
                                val resultList = result.data
                                MLog.debug(TAG, "start getGlobalAiAccompanySongPlayUrl request size:${songList.size} suc size:${resultList?.size}")
                                synchronized(cacheLock) {
                                    resultList?.forEach { data ->
                                        cacheAIAccompanyMap.put(data.key, data.value)
                                    }
                                }
                                aiAccompanyCallback?.invoke()
                            } else {
                                MLog.error(TAG, "start getGlobalAiAccompanySongPlayUrl request size:${songList.size} fail")
                            }
                        }
                    }
                }
                withIO {
                    // The uin is read before the request so that cacheSongInfos can discard
                    // results if the account switched while the fetch ran.
                    val currentLoginUin = Global.loginModuleApi.getUserId()
                    val resultList = fetchSongInfoListWithUrl(this, songList)
                    if (resultList.isNotEmpty()) {
                        // 成功缓存
                        cacheSongInfos(resultList, currentLoginUin)
                    }
                    MLog.debug(TAG, "start fetchSongInfoListWithUrl request size:${songList.size} suc size:${resultList.size}")
                }
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/songurl/SongUrlManager\$onSongChange\$1", "invokeSuspend")
                MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/songurl/SongUrlManager\$onSongChange\$1", "invokeSuspend")
                MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/songurl/SongUrlManager\$onSongChange\$1", "invokeSuspend")
                MLog.errorThrowable(TAG, "onSongChange", e)
            } finally {
                // Runs on success, failure and cancellation, so these songs become eligible again
                // on the next song change.
                pendingKeys.removeAll(songList.map { createSongUrlKey(it) }.toSet())
            }
        }
    }

    /**
     * An expired entry still counts as cached here, so prefetch never refreshes it; only absent,
     * non-pending songs qualify.
     */
    private fun needsUrlFetch(currentSong: SongInfo): Boolean {
        return !isCached(currentSong) && !pendingKeys.contains(createSongUrlKey(currentSong))
    }

    private fun cancelPendingJobs() {
        songChangeJob?.cancel()
        playSongsJob?.cancel()
    }

    private fun createSongUrlKey(songInfo: SongInfo): SongUrlKey {
        return SongUrlKey(songInfo.songId, songInfo.extraInfo?.key)
    }

    /**
     * * 地址缓存过程中不允许移除
     */
    fun removeCache(songInfo: SongInfo?) {
        // The URL entry is removed for the exact key, but the AI entry is removed by songId, which
        // drops AI data for every variant of that song.
        synchronized(cacheLock) {
            songInfo ?: return
            val removeSongUrlInfo = cacheMap.remove(createSongUrlKey(songInfo))
            cacheAIAccompanyMap.remove(songInfo.songId)
            MLog.info(TAG, "[removeCache] cache removed: $removeSongUrlInfo")
        }
    }

    /**
     * 加入到缓存
     */
    @Throws(NoImplFoundException::class)
    fun cacheSongInfos(songInfoList: List<SongInfo>, uin: String) {
        // The early return also guarantees that songInfoList[0] in the log below exists.
        if (songInfoList.isEmpty()) {
            return
        }
        synchronized(cacheLock) {
            // A whole batch fetched for a previous account is dropped without caching anything.
            if (Global.loginModuleApi.getUserId() != uin) {
                // uin和当前不一致，直接丢掉
                return
            }
            var cacheResult = false
            songInfoList.forEach { songInfo ->
                var leftTime = songInfo.vkeyLeftSec ?: 0
                // Only songs with a positive vkeyLeftSec are stored; e.g. 3600 is cached with 3600
                // s, while null (read as 0), zero or negative is skipped.
                if (leftTime > 0) {
                    // vkeyLeftSec 为空或为负数时按12小时有效期
                    if (songInfo.vkeyLeftSec == null || (songInfo.vkeyLeftSec ?: -1) < 0) {
                        leftTime = 12 * 60 * 60
                    }
                    val songUrlInfo = SongUrlInfo(uin, songInfo.toCachedSongInfo(), leftTime)
                    cacheMap[createSongUrlKey(songInfo)] = songUrlInfo
                    // Becomes true when at least one song in the batch is stored, and is used only
                    // in the log.
                    cacheResult = true
                }
            }
            MLog.info(TAG, "addCache $cacheResult size:${songInfoList.size}, uin:$uin  first songId:${songInfoList[0].songId} name:${songInfoList[0].songName} key:${createSongUrlKey(songInfoList[0])}")
        }
    }

    /**
     * 获取播放地址
     */
    private suspend fun fetchSongInfoListWithUrl(
        scope: CoroutineScope,
        list: List<SongInfo>,
    ): List<SongInfo> {
        // Songs whose requestSongId is not positive are dropped before any request is sent.
        val validList = list.filter { it.requestSongId() > 0 }
        // Each chunk of 50 runs as its own async on the IO dispatcher in the caller's scope; e.g.
        // 120 songs give requests of 50, 50 and 20. awaitAll keeps chunk order, and a failed chunk
        // contributes an empty list.
        return validList.chunked(50).map { songList ->
            scope.async(Dispatchers.IO) {
                // Bridges the callback API into the coroutine; the coroutine stays suspended until
                // the callback fires.
                val result = suspendCoroutine<OpenApiResponse<List<SongInfo>>> { cont ->
                    Global.openApiModule.fetchSongInfoLite(songList) { result ->
                        cont.resume(result)
                    }
                }
                if (result.isSuccess) {
                    result.data ?: emptyList()
                } else {
                    MLog.error(TAG, "[fetchSongInfoListWithUrl] fetchSongInfoList failed:$result")
                    emptyList()
                }
            }
        }.awaitAll().flatten()
    }

    /**
     * Unlike the account-change paths, this leaves the stored openId/VIP info and any running jobs
     * untouched.
     */
    fun clearCache() {
        synchronized(cacheLock) {
            cacheMap.clear()
            cacheAIAccompanyMap.clear()
        }
        MLog.info(TAG, "clearCache")
    }

    /**
     * 判断歌曲播放url信息是否在缓存中
     * @param id
     */
    fun isCached(id: SongInfo): Boolean {
        // Tests presence only; use getCachedSongInfo or isSongExpired to learn whether the entry
        // is still valid.
        synchronized(cacheLock) {
            return cacheMap.containsKey(createSongUrlKey(id))
        }
    }

    /**
     * 查询该歌曲的伴唱数据
     */
    fun getAiAccompanyRoleList(id: SongInfo): AiGlobalAccompanySongRoleList? {
        synchronized(cacheLock) {
            return cacheAIAccompanyMap[id.songId]
        }
    }

    /**
     * 获取歌曲播放地址
     * @param id
     */
    fun getCachedSongInfo(id: SongInfo): SongInfo? {
        // Returns a song only while its entry is valid; an absent or expired entry both yield
        // null.
        synchronized(cacheLock) {
            val songUrlInfo = cacheMap[createSongUrlKey(id)]
            if (songUrlInfo?.isValid() == true) {
                return songUrlInfo.songInfo
            }
            return null
        }
    }

    /**
     * True only for an entry that is present but invalid; an absent song returns false, so false
     * does not mean a usable URL exists.
     */
    fun isSongExpired(id: SongInfo): Boolean {
        synchronized(cacheLock) {
            val cache = cacheMap[createSongUrlKey(id)]
            if (cache != null) {
                val invalid = !cache.isValid()
                MLog.debug(TAG, "isSongExpired, song: ${id.songName} cached return $invalid key:${createSongUrlKey(id)}")
                return invalid
            }
            MLog.debug(TAG, "isSongExpired, song: ${id.songName} not cached return false key:${createSongUrlKey(id)}")
            return false
        }
    }

    /**
     * 登录状态更改回调
     */
    fun onLoginStateChange(openIdInfo: OpenIdInfo?) {
        synchronized(cacheLock) {
            // A null account is treated as an empty id; an empty new id always clears the caches,
            // even when the old id was also empty.
            val newOpenId = openIdInfo?.openIdValue ?: ""
            val oldOpenId = this.openIdInfo?.openIdValue ?: ""
            if (oldOpenId != newOpenId || TextUtils.isEmpty(newOpenId)) {
                // 账号切换了，必须清除缓存，历史数据都是不可用的
                cacheMap.clear()
                cacheAIAccompanyMap.clear()
                this.openIdInfo = openIdInfo
                cancelPendingJobs()
                MLog.info(TAG, "[onLoginStateChange] cache cleared!")
            } else {
                MLog.info(TAG, "[onLoginStateChange] same user. ignore.")
            }
        }
    }

    /**
     * vip信息更新
     */
    fun onVipInfoChanged(vipInfo: VipInfo?) {
        synchronized(cacheLock) {
            // A first non-null value clears and is stored; a null value while nothing is stored is
            // ignored.
            if (this.vipInfo == null) {
                if (vipInfo != null) {
                    // 需要给他更新了
                    cacheMap.clear()
                    cacheAIAccompanyMap.clear()
                    this.vipInfo = vipInfo
                    cancelPendingJobs()
                    MLog.info(TAG, "[onVipIndoChanged] cache cleared! 1")
                }
                return
            }
            // A null incoming value is ignored once a VIP info is stored, so the old one is kept.
            val vipChanged = vipInfo != null && !vipInfo.isSameVip(this.vipInfo!!)
            if (vipChanged) {
                cacheMap.clear()
                cacheAIAccompanyMap.clear()
                this.vipInfo = vipInfo
                cancelPendingJobs()
                MLog.info(TAG, "[onVipIndoChanged] cache cleared! 2")
            } else {
                // Checked only when the VIP status itself is unchanged, so it can still clear the
                // caches if profit info alone changed.
                val profitInfoChange = vipInfo != null && vipInfo.isProfitInfoChange(this.vipInfo!!)
                if (profitInfoChange) {
                    cacheMap.clear()
                    cacheAIAccompanyMap.clear()
                    this.vipInfo = vipInfo
                    cancelPendingJobs()
                    MLog.info(TAG, "[onVipIndoChanged] cache cleared! 3")
                }
            }
        }
    }

    /**
     * 替换vip信息，并清除播放地址缓存
     */
    fun replaceVipInfo(vipInfo: VipInfo?) {
        synchronized(cacheLock) {
            // Only the URL cache is cleared here; AI accompaniment data is kept.
            cacheMap.clear()
            this.vipInfo = vipInfo
            cancelPendingJobs()
            MLog.info(TAG, "[onVipIndoChanged] cache cleared! 4")
        }
    }

    /**
     * 播放歌曲
     */
    fun playSongs(playSongs: List<SongInfo>, isAppend: Boolean = false) {
        MLog.debug(TAG, "[playSongs] isAppend:$isAppend, size:${playSongs.size}")
        playSongsJob?.cancel()
        playSongsJob = AppScope.launchIO {
            // 用户可能快速切歌，这里留一点点缓冲。
            delay(200)

            // Only the first song's mark is inspected; an empty list or a mark without a login
            // flag ends the job.
            val songMark = playSongs.getOrNull(0)?.songMark

            MLog.debug(TAG, "[playSongs] first songMark:$songMark")
            if (songMark?.login == null) {
                return@launchIO
            }

            val hasLogin = Global.loginModuleApi.isLoggedIn()
            val isVip = Global.loginModuleApi.getVipInfo()?.isVip ?: false
            val isSuperVip = Global.loginModuleApi.getVipInfo()?.isSuperVip ?: false


            // Any difference in login, VIP or super-VIP state between the stamp and the current
            // account triggers the event after a 2-second pause.
            if (hasLogin != songMark.login || isVip != songMark.vip || isSuperVip != songMark.superVip) {
                MLog.warn(TAG, "[playSongs] user state changed, hasLogin = $hasLogin, isVip = $isVip, isSuperVip = $isSuperVip, songMark=$songMark")
                delay(2000)

                // A newer playSongs call during the 2-second delay cancels this job, so the event
                // is not pushed.
                GlobalEventHandler.pushEvent(LoginEvent(1012, null, false))
            }
        }
    }

    /**
     * 刷新伴唱地址
     */
    @Throws(NoImplFoundException::class)
    fun refreshAiAccompanyUrl(songInfo: SongInfo? = null) {
        // Without a song, every cached key is refreshed; keys that share a songId but differ in
        // extraKey give repeated ids in the list.
        val keyList = if (songInfo != null) {
            listOf(songInfo.songId)
        } else {
            synchronized(cacheLock) { cacheMap.keys.map { it.songId } }
        }
        if (keyList.isEmpty()) {
            return
        }
        // Results are merged into the AI cache under cacheLock, and the callback then notifies
        // listeners, in the same way as the prefetch path.
        Global.openApiModule.fetchAiGlobalAccompanySongRoles(keyList) { result ->
            if (result.isSuccess) {
                val resultList = result.data
                MLog.debug(TAG, "start refreshAiAccompanyUrl request ${keyList.size} suc size:${resultList?.size}")
                synchronized(cacheLock) {
                    resultList?.forEach { data ->
                        cacheAIAccompanyMap.put(data.key, data.value)
                    }
                }
                aiAccompanyCallback?.invoke()
            } else {
                MLog.error(TAG, "start refreshAiAccompanyUrl request ${keyList.size} fail")
            }
        }
    }
}
