/*
 * Fetches large-model effect configs from the server in batches and keeps them in a two-level
 * memory/disk cache keyed by song id. prepareLargeModelEffectConfig picks the current or next song
 * plus a few following ones from the play list and hands those not yet loaded to requestConfig.
 * requestConfig posts one request on the IO scope and moves ids from pendingSongIds to
 * loadedSongIds once a response arrives. Lookups return cached data, null for never-loaded songs,
 * or an empty placeholder for loaded songs with nothing cached. A flag and a single listener let
 * callers switch the effect on and push changed data out.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.largeModel

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.CacheDiskUtils
import com.tencent.qqmusic.innovation.common.util.CacheDoubleUtils
import com.tencent.qqmusic.innovation.common.util.CacheMemoryUtils
import com.tencent.qqmusic.innovation.common.util.GsonHelper
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioEffectListener
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundManager
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import com.tencent.qqmusicsdk.threadcache.PlayerScope
import com.tencent.qqmusiccommon.util.FileUtils

object LargeModelEffectManager {
    private const val TAG = "LargeModelEffectManager"

    /**
     * Upper bound on loadedSongIds; after each response the oldest ids beyond it are dropped, so
     * those songs count as unloaded and can be requested again.
     */
    private const val MAX_LOADED_SONGS = 150

    /** 已加载配置的 songId */
    private val loadedSongIds: MutableSet<Long> = LinkedHashSet()

    private var largeModelOpened: Boolean = false

    private const val CACHE_KEY = "largeModelEffect"

    private const val MEMORY_CACHE_SIZE = 256

    private const val DISK_CACHE_SIZE = 10 * 1024 * 1024L

    private const val CACHE_DIR_NAME = "QPlayEdge"

    /**
     * Built on first use: a memory cache named by CACHE_KEY sized MEMORY_CACHE_SIZE, backed by a
     * disk cache in the CACHE_DIR_NAME directory sized DISK_CACHE_SIZE, 10 * 1024 * 1024 =
     * 10485760 bytes.
     */
    private val largeModelEffectCache by lazy {
        CacheDoubleUtils.getInstance(
            CacheMemoryUtils.getInstance(CACHE_KEY, MEMORY_CACHE_SIZE),
            CacheDiskUtils.getInstance(FileUtils.getDir(CACHE_DIR_NAME, CACHE_KEY), DISK_CACHE_SIZE, 1024)
        )
    }

    fun getLargeModelEffect(songId: Long): LMEffectData? {
        return innerGetLargeModelEffectParams(songId)
    }

    private fun innerGetLargeModelEffectParams(songId: Long): LMEffectData? {
        // Keys are the decimal song id; a stored value that is not an LMEffectData reads as a
        // miss.
        val cachedData = largeModelEffectCache.get(songId.toString()) as? LMEffectData

        if (cachedData != null) {
            return cachedData
        }

        // A loaded song the cache no longer holds data for gets an empty LMEffectData, stored
        // asynchronously so later lookups hit the cache instead of coming here.
        return if (isNotLoaded(songId)) {
            null
        } else {
            val tmpData = LMEffectData(songId = songId)
            PlayerScope.launchIO {
                cacheEffectData(songId, tmpData)
            }
            tmpData
        }
    }

    // songId 是否尚未加载过配置
    private fun isNotLoaded(songId: Long): Boolean {
        if (songId in loadedSongIds) {
            return false
        }
        return true
    }

    private fun cacheEffectData(songId: Long, data: LMEffectData) {
        largeModelEffectCache.put(songId.toString(), data)
    }

    fun isLargeModelOpened(): Boolean {
        return largeModelOpened
    }

    fun getEffectCache(): CacheDoubleUtils {
        return largeModelEffectCache
    }

    fun setLargeModelOpened(opened: Boolean) {
        largeModelOpened = opened
    }

    fun notifyEffectDataChanged(effectData: LMEffectData?) {
        if(effectData == null){
            return
        }

        // With no listener registered the change is dropped.
        effectDataChangeListener?.onEffectDataChanged(effectData)
    }

    fun openLargeModel() {
        LargeModelEffectManager.setLargeModelOpened(true)

        val audioListener = SuperSoundManager.getInstance().audioListener
        // The flag is set in every case, but the effect is applied only when the audio listener is
        // an AudioEffectListener.
        if (audioListener is AudioEffectListener) {
            MLog.info(TAG, "openLargeModel")
            audioListener.setLargeModelEffect()
        }
    }

    fun prepareLargeModelEffectConfig(songId: Long, onResult: (success: Boolean, requestedSongIds: List<Long>) -> Unit) {
        // If the current song is loaded, the next song is checked instead; it needs a request only
        // when it is neither cached (data from an earlier run counts) nor loaded.
        var needRequest = isNotLoaded(songId)
        var cacheNextSongId = songId
        if (!needRequest) {  // 当前歌曲已加载，改为检查下一首
            val nextSong = PlayListManager.getDefaultInstance().getNextSong()
            if (nextSong != null) {
                needRequest = innerGetLargeModelEffectParams(nextSong.songId) == null
                cacheNextSongId = nextSong.songId
            } else {
                needRequest = false
            }
        }
        if (!needRequest) {
            return
        }

        val needRequestSongIds = mutableListOf<Long>()
        // The anchor song costs 1 and each song after it 2 (once in the foundSong branch, once
        // below), so from 10 the anchor and four following songs are checked and the sixth reaches
        // 0 and stops; songs before the anchor are skipped.
        var needCount = 10
        var foundSong = false
        for (songInfo in PlayListManager.getDefaultInstance().getOrderedPlayList()) {
            val isTargetSong: Boolean
            when {
                songInfo.songId == cacheNextSongId -> {
                    foundSong = true
                    isTargetSong = true
                }
                foundSong -> {
                    --needCount
                    isTargetSong = true
                }
                else -> {
                    isTargetSong = false
                }
            }
            if (needCount <= 0) {
                break
            } else if (isTargetSong) {
                --needCount
                if (needRequestSongIds.size < 5 && isNotLoaded(songInfo.songId)) {
                    needRequestSongIds.add(songInfo.songId)
                }
            }
        }

        // 跳过正在请求中的 songId
        val realReqSongList = needRequestSongIds.filter { it !in pendingSongIds }

        // Songs without cached data send an empty version; when nothing remains to request,
        // onResult is never called.
        if (realReqSongList.isNotEmpty()) {
            val tsList = realReqSongList.map { computedSongId ->
                innerGetLargeModelEffectParams(computedSongId)?.version.orEmpty()
            }
            requestConfig(realReqSongList, tsList) { success ->
                onResult(success, realReqSongList)
            }
        }
    }

    fun setEffectDataChangeListener(listener: EffectDataChangeListener) {
        effectDataChangeListener = listener
    }

    private var effectDataChangeListener: EffectDataChangeListener? = null

    interface EffectDataChangeListener {
        fun onEffectDataChanged(effectData: LMEffectData)
    }

    /** 正在请求中的 songId */
    private val pendingSongIds = mutableSetOf<Long>()

    fun requestConfig(
        songIdList: List<Long>,
        tsList: List<String>,
        onResult: (success: Boolean) -> Unit
    ) {
        // The lists are paired by index, so a size mismatch fails at once without touching
        // pendingSongIds.
        if (songIdList.size != tsList.size) {
            MLog.warn("$TAG", "songIdList.size != tsList.size")
            onResult(false)
            return
        }

        val needSongIds = mutableListOf<Long>()
        val needTsList = mutableListOf<String>()
        // Ids already in flight are dropped together with their version, and the rest are marked
        // pending before the request starts, so a call made meanwhile skips them.
        songIdList.mapIndexed { index, songId ->
            if (songId !in pendingSongIds) {
                needSongIds.add(songId)
                needTsList.add(tsList[index])
                pendingSongIds.add(songId)
            }
        }

        // If every id is already in flight, this reports success without sending a request.
        if (needSongIds.isEmpty()) {
            onResult(true)
            return
        }

        val joReq = JsonObject()
        val jaTrackId = JsonArray()
        needSongIds.forEach {
            jaTrackId.add(it)
        }
        val jaVersion = JsonArray()
        needTsList.forEach {
            jaVersion.add(it)
        }
        joReq.add("trackId", jaTrackId)
        joReq.add("version", jaVersion)
        joReq.addProperty("opi_cmd", "GetModelSoundEffectInfo")

        // Both failure paths release the ids from pendingSongIds so a later call can retry; they
        // never enter loadedSongIds.
        PlayerScope.launchIO {
            val resp = try {
                QQMusicConfigNew.getHandleUrlRequest()?.handleRequest(joReq)
            } catch (e: Exception) {
                // 请求失败，从 pending 中移除
                needSongIds.forEach { pendingSongIds.remove(it) }

                onResult(false)
                MLog.errorThrowable(TAG, "requestConfig failed", e)
                return@launchIO
            }
            if (resp == null) {
                MLog.warn(TAG, "resp == null")
                needSongIds.forEach { pendingSongIds.remove(it) }
                onResult(false)
                return@launchIO
            }

            // 请求已完成，从 pending 移到 loaded
            needSongIds.forEach {
                pendingSongIds.remove(it)
                loadedSongIds.add(it)
            }

            // 超过最大数量时移除最早加载的 songId
            if (loadedSongIds.size > MAX_LOADED_SONGS) {
                val removeCount = loadedSongIds.size - MAX_LOADED_SONGS
                val toRemove = loadedSongIds.take(removeCount).toSet()
                loadedSongIds.removeAll(toRemove)
            }

            var act: Map<String, LMEffectData>? = null
            try {
                // trackInfo maps song-id strings to effect objects; if it is missing or fails to
                // parse, nothing is cached and onResult still reports true.
                val trackInfoObj = resp.getAsJsonObject("trackInfo")
                if (trackInfoObj != null) {
                    val type = object : TypeToken<MutableMap<String, LMEffectData>>() {}.type
                    act = GsonHelper.fromJson<Map<String, LMEffectData>>(trackInfoObj.toString(), type)
                }
            } catch (e: Throwable) {
                MLog.errorThrowable(TAG, "requestConfig", e)
            }
            act?.forEach { (songId, effectData) ->
                effectData.songId = songId.toLong()
                cacheEffectData(songId.toLong(), effectData)
            }
            onResult(true)
        }
    }

}
