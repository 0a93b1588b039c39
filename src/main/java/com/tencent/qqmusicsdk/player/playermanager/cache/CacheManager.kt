/*
 * Keeps a song cache under a size cap in megabytes. The cache holds HTTP-downloaded files and
 * P2P-managed files, and an in-memory list mirrors the CacheTable rows. init restores the cap,
 * loads the rows sorted by last access time and drops rows whose files are gone, then schedules a
 * trim. Each save adds a row to both the table and the list and schedules a trim. A trim waits ten
 * seconds and deletes entries in list order until the total fits, then wipes everything if the
 * total still exceeds the cap. findCachedPath answers from the in-memory list only.
 */
package com.tencent.qqmusicsdk.player.playermanager.cache

import com.tencent.mediaplayer.crypto.MediaCrypto
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.FileUtils
import com.tencent.qqmusic.mediaplayer.upstream.AudioStreamP2PConfig
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusiccommon.storage.deleteQFile
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicplayerprocess.util.MMKVSP
import com.tencent.qqmusicsdk.player.playermanager.AudioStreamEKeyManager
import com.tencent.qqmusicsdk.player.playermanager.CacheSongManager
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper
import com.tencent.qqmusicsdk.player.playermanager.p2p.CacheInfoInDB
import com.tencent.qqmusicsdk.player.playermanager.p2p.TP2PCacheTag
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.sdklog.SDKLog
import com.tencent.qqmusicsdk.threadcache.PlayerScope
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

object CacheManager {
    private const val TAG = "CacheManager"
    private const val MAX_CACHE_SIZE_KEY = "max_cache_size_mb"

    private const val BYTES_PER_MB = 1024 * 1024 // 1MB

    /**
     * Mirror of CacheTable rows. Being copy-on-write, forEach walks a snapshot, so the removals
     * made inside trim loops do not disturb the iteration, and readers on other threads see a
     * consistent list.
     */
    private val cacheInfoList = CopyOnWriteArrayList<CacheInfoInDB>()

    /**
     * Stays 0 until init or updateMaxSize runs, and trimming requires a value above 0, so no
     * deletion happens before then.
     */
    private var maxSizeMb = 0

    /**
     * Holds only the latest scheduled trim. Each new schedule cancels the previous one, so a burst
     * of saves collapses into a single trim ten seconds after the last call.
     */
    private var cleanupJob: Job? = null

    /**
     * Persists the cap so init restores it later. Unlike init, it accepts 0 or negative values;
     * these disable trimming until the next init replaces them with the default.
     */
    fun updateMaxSize(sizeMB: Int, fromApp: Boolean) {
        MLog.debug(TAG, "[setMaxSize], sizeMB: $sizeMB")
        initP2PConfig()
        AudioStreamP2PController.setMaxSizeSetByApp(fromApp)
        maxSizeMb = sizeMB
        MMKVSP.putInt(MAX_CACHE_SIZE_KEY, sizeMB)
        checkAndDeleteCache()
    }

    /**
     * 检查 db 和实际文件是否同步, 删除 db 中不存在的数据
     */
    private fun syncFileAndDB() {
        // Iterates a copy because entries are removed from cacheInfoList inside the loop.
        val cacheListCopy = cacheInfoList.toList()
        cacheListCopy.forEach { cacheInfo ->
            val path = if (cacheInfo.isP2P) {
                cacheInfo.fileId?.takeIf { it.isNotEmpty() }?.let {
                    AudioStreamP2PHelper.getLocalFilePath(it)
                }
            } else {
                cacheInfo.cachePath
            }
            // Any exception while checking the file is treated as "file missing", so the row is
            // dropped.
            val isExists = try {
                path?.let { QFile(it).exists() } ?: false
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/cache/CacheManager", "syncFileAndDB")
                MLog.errorThrowable(TAG, "[syncFileAndDB] failed", e)
                false
            }
            if (!isExists) {
                MLog.debug(TAG, "[syncFileAndDB] delete cache from db, cache: $cacheInfo")
                // The row is removed from both the list and the table, keyed by fileId for P2P
                // rows and by cachePath for HTTP rows.
                cacheInfoList.remove(cacheInfo)
                if (cacheInfo.isP2P) {
                    cacheInfo.fileId?.let {
                        CacheTable.deleteByFileId(it)
                    }
                } else {
                    cacheInfo.cachePath?.let {
                        CacheTable.deleteByCachePath(it)
                    }
                }
            }
        }
    }

    private fun initSongManager() {
        CacheSongManager.getInstance().init()
    }

    private fun checkAndDeleteCache() {
        cleanupJob?.cancel()
        cleanupJob = PlayerScope.launchIO {
            delay(10000) // 延迟10秒执行
            // curSize is in whole megabytes from getCacheSize. For example, a total of 1536 MB
            // against a cap of 1024 MB enters the deletion loop.
            var curSize = getCacheSize()
            if (curSize > maxSizeMb && maxSizeMb > 0) {
                // The list can still be empty if init has not loaded it, so it is filled from the
                // table before entries are picked.
                if(cacheInfoList.isEmpty()) {
                    loadCacheListFromDB()
                }
                // After loadCacheListFromDB the list is sorted by ascending lastAccTS, and new
                // rows are appended. Least recently accessed entries are therefore deleted first.
                // The loop keeps iterating after curSize fits, but does nothing more.
                cacheInfoList.forEach {
                    if (curSize > maxSizeMb) {
                        try {
                            if (it.isP2P) {
                                val fileId = it.fileId
                                if (!fileId.isNullOrEmpty()) {
                                    val fileSize = AudioStreamP2PHelper.getFileSize(fileId)
                                    AudioStreamP2PHelper.clearP2PCache(fileId)
                                    // Bytes are truncated to MB. A 5,500,000-byte file subtracts
                                    // 5, and files under 1 MB subtract 0, so the running estimate
                                    // can stay above the real size and reach the fallback below.
                                    curSize -= fileSize / 1024 / 1024
                                    MLog.debug(TAG, "[checkAndDeleteCache] after delete, curSize: $curSize MB, fileSize: $fileSize")
                                    // 删除 fileId 对应的数据库缓存
                                    CacheTable.deleteByFileId(fileId)
                                } else {
                                    MLog.debug(TAG, "[checkAndDeleteCache] p2p cache info $it has no fileId")
                                }
                            } else {
                                // The table row is deleted only when the file exists. The
                                // in-memory entry is still removed below either way.
                                it.cachePath?.let{ path ->
                                    val file = QFile(path)
                                    if (file.exists()) {
                                        val fileSize = file.length()
                                        file.delete()
                                        // 删除 cachePath 对应的数据库缓存
                                        CacheTable.deleteByCachePath(path)
                                        curSize -= fileSize / 1024 / 1024
                                    }
                                } ?: MLog.debug(TAG, "[checkAndDeleteCache] http cache info $it has no cachePath")
                            }
                            // This runs whenever no exception occurred, including for P2P rows
                            // without a fileId, so such entries leave the list without touching
                            // storage.
                            cacheInfoList.remove(it)

                            SDKLog.info(TAG, "[deleteCache] after delete cacheInfo: $it, curSize: $curSize MB")
                        } catch (e: Exception) {
                            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/cache/CacheManager\$checkAndDeleteCache\$1", "invokeSuspend")
                            SDKLog.error(TAG, "[deleteCache] error: $e")
                            e.printStackTrace()
                        }
                    }
                }
                SDKLog.info(TAG, "[deleteCache] finish! curSize: $curSize MB")
                // This fallback wipes the whole cache when oldest-first deletion did not bring the
                // estimate under the cap.
                if (maxSizeMb > 0 && curSize > maxSizeMb) {
                    SDKLog.warn(TAG, "[deleteCache] after delete, curSize still > $maxSizeMb MB, clear cache")
                    clearCache()
                }
            }
        }
    }

    @JvmStatic
    fun findCachedPath(songId: Long?, bitRate: Int, ignoreCache: Boolean): Pair<Boolean, String?> {
        if (songId == null || ignoreCache) { return Pair(false, null) }
        val cacheInfo = cacheInfoList.filter {
            !it.isP2P
        }.firstOrNull {
            it.songId > 0 && it.songId == songId && it.bitrate > 0 && it.bitrate == bitRate && !it.cachePath.isNullOrEmpty()
        }
        return Pair(cacheInfo != null, cacheInfo?.cachePath)
    }

    @JvmStatic
    fun getCachedPath(songId: Long?, bitRate: Int, ignoreCache: Boolean): String? {
        return findCachedPath(songId, bitRate, ignoreCache).second
    }

    private fun getSongCachePath(songInfo: SongInfomation, bitrate: Int, needEKey: Boolean) =
        CacheSongManager.buildCachePath(songInfo, bitrate, needEKey)

    /**
     * Replaces the list contents with the table contents, sorted ascending by lastAccTS so that
     * trims remove the oldest entries first.
     */
    private fun loadCacheListFromDB() {
        cacheInfoList.clear()
        cacheInfoList.addAll(CacheTable.queryAll())
        if (cacheInfoList.size > 1) {
            cacheInfoList.sortBy(CacheInfoInDB::lastAccTS)
        }
        MLog.debug(TAG, "[loadCacheListFromDB] size: ${cacheInfoList.size}")
    }

    /**
     * Returns the target path on success or "" on failure. A row is recorded only when the
     * encrypting rename succeeds.
     */
    private fun saveHttpCache(file: QFile, songInfo: SongInfomation, bitrate: Int): String {
        var pathToSave = getSongCachePath(songInfo, bitrate, false)
        val suc = MediaCrypto.renameFileEncrypt(file, pathToSave, songInfo.isNeedEncrypt, false)
        if (suc) {
            addHttpCacheToDB(songInfo, bitrate, pathToSave)
            SDKLog.info(
                TAG, "[saveHttpCache] suc, song: $songInfo, bitrate: $bitrate, pathToSave: $pathToSave"
            )
        } else {
            SDKLog.error(
                TAG, "[saveHttpCache] fail, song: $songInfo, bitrate: $bitrate, pathToSave: $pathToSave"
            )
            pathToSave = ""
        }
        return pathToSave
    }

    private fun addHttpCacheToDB(songInfo: SongInfomation, bitrate: Int, pathToSave: String) {
        // The fileId is empty and isP2P is false, with the current time as access time. The row is
        // appended last, so it is trimmed after all loaded rows.
        val cacheInfo = CacheInfoInDB(
            songInfo.songId, bitrate, "", pathToSave, false, System.currentTimeMillis()
        )
        CacheTable.saveCacheInfo(songInfo, cacheInfo)
        cacheInfoList.add(cacheInfo)
    }

    private fun saveHttpCacheWithEKey(
        file: QFile,
        songInfo: SongInfomation,
        bitrate: Int,
        eKey: String
    ): String {
        // An empty eKey takes the plain encrypted-rename path instead.
        if (eKey.isEmpty()) {
            return saveHttpCache(file, songInfo, bitrate)
        }
        val pathToSave = getSongCachePath(songInfo, bitrate, eKey.isNotEmpty())
        // On failure this returns "" and records nothing. On success the eKey is registered for
        // the new path after the row is saved.
        val ret = pathToSave != null && CacheSongManager.renameFile(
            file, pathToSave, 4
        )
        return if (ret) {
            addHttpCacheToDB(songInfo, bitrate, pathToSave)
            SDKLog.info(
                TAG, "[saveHttpCacheWithEKey] suc, song: ${songInfo.name}, bitrate: $bitrate, pathToSave: $pathToSave"
            )
            AudioStreamEKeyManager.setFileEKey(
                songInfo, pathToSave, AudioStreamEKeyManager.FileType.TYPE_OTHER, eKey, bitrate
            )
            pathToSave
        } else {
            ""
        }
    }

    private fun saveP2PCacheToDB(songInfo: SongInfomation, bitrate: Int, fileId: String) {
        MLog.debug(TAG, "[saveP2PCacheToDB], song: ${songInfo.name}, songId: ${songInfo.songId}, fileId: $fileId")
        val cacheInfo = CacheInfoInDB(
            songInfo.songId,
            bitrate,
            fileId,
            "",
            true,
            System.currentTimeMillis()
        )
        CacheTable.saveCacheInfo(songInfo, cacheInfo)
        cacheInfoList.add(cacheInfo)
    }

    @JvmStatic
    fun saveWhenPlay(bufferFile: QFile, song: SongInfomation, br: Int, encryptKey: String?) {
        try {
            val oldBitrate = song.downloadBitRate
            song.downloadBitRate = br
            val oldFilePath = song.filePath
            val bufferPath = bufferFile.absolutePathNormalized
            song.filePath = bufferPath
            // When bufferPath is null or empty, nothing is saved, but song.filePath has already
            // been set to that value.
            if (!bufferPath.isNullOrEmpty()) {
                val pathToSave = QQPlayerServiceNew.getMainProcessInterface().getSongCachePath(song, encryptKey, bufferPath)
                if (pathToSave != null) {
                    song.filePath = pathToSave
                    SDKLog.info(
                        TAG, "[saveWhenPlay] success, song: $song, bitrate: $br, pathToSave: $pathToSave"
                    )
                } else {
                    song.filePath = oldFilePath
                    song.downloadBitRate = oldBitrate
                }
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/cache/CacheManager", "saveWhenPlay")
            SDKLog.error(TAG, e)
            saveHttpCache(bufferFile, song, br)
        } finally {
            bufferFile.delete()
        }
    }

    /**
     * Sets fixed P2P limits (1024^3 bytes and 1024 MB), independent of maxSizeMb.
     */
    private fun initP2PConfig() {
        AudioStreamP2PHelper.setCacheSize(1024L * 1024L * 1024L)
        AudioStreamP2PController.setStorageSizeMB(1024)
    }

    /**
     * Runs on an IO coroutine. It records the row first, so the scheduled trim counts the new
     * entry.
     */
    fun addNewP2PCache(song: SongInfomation, bitRate: Int, fileId: String) {
        PlayerScope.launchIO {
            saveP2PCacheToDB(song, bitRate, fileId)
            checkAndDeleteCache()
        }
    }

    /**
     * The P2P cache is cleared outside the try. If deleting the HTTP folder throws, the table and
     * the list keep their rows.
     */
    fun clearCache() {
        MLog.debug(TAG, "[clearCache] !!!")
        AudioStreamP2PHelper.clearP2PCache()
        val httpFolderPath = CacheSongManager.getInstance().getCacheFolder()
        try {
            deleteQFile(QFile(httpFolderPath))
            CacheTable.deleteAll()
            cacheInfoList.clear()
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/cache/CacheManager", "clearCache")
            MLog.error(TAG, "clearCache error: ${e.message}")
        }
    }

    /**
     * Sums the HTTP folder size and the P2P size, then truncates to MB. For example, 300,000,000 +
     * 200,000,000 bytes gives 476 MB. The video size is only logged, not counted.
     */
    fun getCacheSize(): Long {
        // 1. 获取通过 http 缓存的文件夹大小
        val httpFolderPath = CacheSongManager.getInstance().getCacheFolder()
        val httpPathSize = FileUtils.getDirSize(httpFolderPath)
        // 2. 获取 p2p 缓存文件夹的大小
        val p2pSizeFromTP2P = AudioStreamP2PHelper.getTotalCacheSize()
        val p2pCachePath = AudioStreamP2PConfig.getDataDir()
        val p2pPathSize = FileUtils.getDirSize(p2pCachePath)
        var p2pSize = p2pSizeFromTP2P
        // A negative size from the P2P helper means it is unavailable, so the size of the P2P data
        // directory is used instead.
        if (p2pSizeFromTP2P < 0) {
            SDKLog.debug(TAG, "getCacheSize, size from p2p path is: $p2pPathSize")
            p2pSize = p2pPathSize
        }
        SDKLog.debug(TAG, "getCacheSize, httpFolderPath=$httpFolderPath , httpPathSize: $httpPathSize; p2pCachePath=$p2pCachePath,  p2pSizeFromTP2P=$p2pSize")

        val mvSize = AudioStreamP2PHelper.getQMP2PDownloader()?.getCacheSizeByTag(TP2PCacheTag.TAG_VIDEO)
        SDKLog.debug(TAG, "getCacheSize, p2pPathSize: $p2pPathSize, mvSize: $mvSize")
        return (httpPathSize + p2pSize) / 1024 / 1024
    }

    /**
     * All work runs on an IO coroutine. The list must be loaded before syncFileAndDB, which only
     * checks rows already in the list. The trim comes last so it sees the cleaned list.
     */
    fun init() {
        PlayerScope.launchIO {
            SDKLog.info(TAG, "[init]")
            maxSizeMb = MMKVSP.getInt(MAX_CACHE_SIZE_KEY, CacheSongManager.DEFAULT_MAX_SIZE_MB)
            // A stored value of 0 or less falls back to the default cap.
            if (maxSizeMb <= 0) {
                maxSizeMb = CacheSongManager.DEFAULT_MAX_SIZE_MB
            }
            initP2PConfig()
            loadCacheListFromDB()
            SDKLog.info(TAG, "[init] maxSizeMb: $maxSizeMb")
            initSongManager()
            syncFileAndDB()
            checkAndDeleteCache()
            SDKLog.info(TAG, "[init] finish")
        }
    }

    fun saveCache(bufferFile: QFile, song: SongInfomation, bitrate: Int, eKey: String?): String? {
        // The trim is scheduled before saving, but it runs ten seconds later, so the row added by
        // this save is included in its size check.
        checkAndDeleteCache()
        // A null or empty eKey uses the plain path. Either branch returns "" on failure.
        return if (eKey==null || eKey.isEmpty()) {
            saveHttpCache(bufferFile, song, bitrate)
        } else {
            saveHttpCacheWithEKey(bufferFile, song, bitrate, eKey)
        }
    }
}
