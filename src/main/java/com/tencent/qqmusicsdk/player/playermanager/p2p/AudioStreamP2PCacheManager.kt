/*
 * Tracks which P2P-cached audio files exist and which eKey belongs to each, and picks the cached
 * file to play for a song and bitrate. Records live in cacheInfoMap, which loadFromDb fills once
 * from AudioStreamP2PCacheInfoTable; every method that reads or writes the map calls loadFromDb
 * first. Lookups build song URLs with AudioStreamP2PHelper and check whether that URL is cached,
 * then use the URL as the file id for the eKey lookup. updateCacheLimit passes the space left for
 * P2P caching to CacheSongManager.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.audio.playermanager.EKeyDecryptor
import com.tencent.qqmusicsdk.player.playermanager.CacheSongManager
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs
import com.tencent.qqmusicsdk.protocol.SongInfomation
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

object AudioStreamP2PCacheManager {
    private const val TAG = "P2PCacheManager"
    /**
     * Set to true as the first load starts; nothing here resets it, so the table is read at most
     * once.
     */
    private val loaded = AtomicBoolean(false)
    private var cacheInfoMap =
        ConcurrentHashMap<String, AudioStreamP2PCacheInfo>(0)
    /**
     * Maps a song key to its resolved file id; an empty string records a lookup that found
     * nothing.
     */
    private val fileIdByKey = ConcurrentHashMap<Long, String>()

    /**
     * Returns the first bitrate, in CacheSongManager.allBitRate order, that the song offers and
     * whose URL is cached. A full pass over eKey-encrypted URLs runs before the pass over plain
     * ones, and -1 means nothing was found or P2P is unusable.
     */
    private fun findHighestCache(infomation: SongInfomation?): HighestCacheInfo {
        if (infomation != null && AudioStreamP2PController.canUseP2P()) {
            // 优先查找ekey加密的缓存
            if (EKeyDecryptor.isEnabled()) {
                for (bitrate in CacheSongManager.allBitRate) {
                    // Encrypted URLs are only considered for songs that need encryption.
                    if (infomation.isNeedEncrypt && CacheSongManager.hasBitRate(infomation, bitrate)
                    ) {
                        if (AudioStreamP2PHelper.isFileCached(
                                AudioStreamP2PHelper.buildSongUrl(infomation, bitrate, true)
                            )
                        ) {
                            return HighestCacheInfo(bitrate, true)
                        }
                    }
                }
            }
            for (bitrate in CacheSongManager.allBitRate) {
                if (CacheSongManager.hasBitRate(
                        infomation,
                        bitrate
                    )
                ) {
                    if (AudioStreamP2PHelper.isFileCached(
                            AudioStreamP2PHelper.buildSongUrl(
                                infomation,
                                bitrate,
                                false
                            )
                        )
                    ) {
                        return HighestCacheInfo(bitrate, false)
                    }
                }
            }
            return HighestCacheInfo(-1)
        }
        return HighestCacheInfo(-1)
    }

    private fun getCacheInfo(fileId: String): AudioStreamP2PCacheInfo? {
        loadFromDb()
        return cacheInfoMap[fileId]
    }

    /**
     * Only files of known records count, and a size of zero or less is skipped rather than
     * subtracted.
     */
    private fun getTotalCacheSize(): Long {
        loadFromDb()
        var size = 0L
        for (fileId in cacheInfoMap.keys()) {
            val fileSize = AudioStreamP2PHelper.getFileSize(fileId)
            if (fileSize > 0) {
                size += fileSize
            }
        }
        return size
    }

    /**
     * The lock makes a second caller wait until the first load has filled the map; compareAndSet
     * then makes it skip loading again.
     */
    @Synchronized
    private fun loadFromDb() {
        if (loaded.compareAndSet(false, true)) {
            val tmpValues: MutableList<AudioStreamP2PCacheInfo> =
                ArrayList(0)
            val cacheInfoCollection = AudioStreamP2PCacheInfoTable.queryAll()
            // 过滤一些已经不存在的
            tmpValues.addAll(cacheInfoCollection)
            cacheInfoMap.clear()
            for (cacheInfo in tmpValues) {
                // Rows whose file has no positive size are deleted from the table instead of being
                // kept in memory.
                if (AudioStreamP2PHelper.getFileSize(cacheInfo.fileId) > 0) {
                    cacheInfoMap[cacheInfo.fileId] = cacheInfo
                } else {
                    // 文件不存在，删除数据
                    AudioStreamP2PCacheInfoTable.countByFileId(cacheInfo.fileId)
                }
            }
            MLog.info(
                TAG,
                "loadFromDB p2PCacheInfoMap size = " + cacheInfoMap.size
            )
        }
    }

    private fun saveCacheInfo(cacheInfo: AudioStreamP2PCacheInfo) {
        loadFromDb()
        // Equality covers file id and eKey, so a repeat call with the same eKey writes nothing; an
        // unknown file id compares against null and is saved.
        if (cacheInfo != cacheInfoMap[cacheInfo.fileId]) {
            cacheInfoMap[cacheInfo.fileId] = cacheInfo
            AudioStreamP2PCacheInfoTable.saveIfAbsent(cacheInfo)
        }
    }

    /**
     * Bundle.getInt returns 0 when "bitrate" is absent, which makes getCompleteP2PCache search for
     * the highest cache; an empty "uri" forces bitrate 48 instead.
     */
    fun getCacheInfoForPlay(playArgs: PlayArgs): AudioStreamP2PCacheInfo? {
        val songInfo = playArgs.songInfo
        val bitrate = playArgs.bundle.getInt("bitrate")
        if (TextUtils.isEmpty(
                playArgs.bundle.getString("uri")
            )
        ) {
            return getCompleteP2PCache(songInfo, 48)
        }
        return getCompleteP2PCache(songInfo, bitrate)
    }

    /**
     * 获取当前音质的完整P2P缓存
     * 当前音质：320k  获取320k丶要是没有获取192丶再没有返回null
     * 其他音质：获取当前音质丶要是没有返回null
     * 传 bitrate=0 时先查最高的缓存
     *
     * @param songInfo
     * @param bitrate
     * @return 找到的缓存信息，包含ekey
     */
    fun getCompleteP2PCache(songInfo: SongInfomation, bitrate: Int): AudioStreamP2PCacheInfo? {
        if (!AudioStreamP2PController.canUseP2P()) {
            return null
        }
        var targetBitrate: Int = bitrate
        var useEKeyEncrypt: Boolean? = null
        // Example: a song with bitRate 128 and a cached 320 file gives targetBitrate 320 and that
        // cache's encryption flag. A found bitrate at or below the song's, including -1 and
        // excepting 192 for a 320 song, falls back to the song's bitrate, and the flag stays null
        // so both variants are tried below.
        if (bitrate == 0) {
            val highestCacheInfo = findHighestCache(songInfo)
            targetBitrate = highestCacheInfo.bitrate
            val songBitrate = songInfo.bitRate
            if (targetBitrate > songBitrate) {
                useEKeyEncrypt = highestCacheInfo.eKeyEncrypt
            } else if (targetBitrate == 192 && songBitrate == 320) {
                // 320k的歌曲只有192k的缓存
                useEKeyEncrypt = highestCacheInfo.eKeyEncrypt
            } else {
                targetBitrate = songBitrate
            }
        }
        // A bitrate of -1 means no cache, and the method returns null.
        if (targetBitrate != -1) {
            if (useEKeyEncrypt != null) {
                val url: String =
                    AudioStreamP2PHelper.buildSongUrl(
                        songInfo,
                        targetBitrate,
                        useEKeyEncrypt
                    )
                if (AudioStreamP2PHelper.hasCachedFile(url)) {
                    // The record carries the requested bitrate argument, which is 0 on this path,
                    // not targetBitrate.
                    return AudioStreamP2PCacheInfo(
                        url, getP2PCacheEKey(url), bitrate
                    )
                }
            } else {
                // With eKey decryption enabled, the encrypted URL is tried before the plain one at
                // the same bitrate.
                if (EKeyDecryptor.isEnabled()) {
                    val eKeyEncryptUrl: String =
                        AudioStreamP2PHelper.buildSongUrl(songInfo, targetBitrate, true)
                    if (AudioStreamP2PHelper.hasCachedFile(eKeyEncryptUrl)) {
                        return AudioStreamP2PCacheInfo(
                            eKeyEncryptUrl,
                            getP2PCacheEKey(eKeyEncryptUrl),
                            bitrate
                        )
                    } else if (bitrate == 320) {
                        // The 192 fallback keys on the bitrate argument, so it applies to explicit
                        // 320 requests only, and the record reports 192.
                        var hrEKeyEncryptUrl: String =
                            AudioStreamP2PHelper.buildSongUrl(songInfo, 192, true)
                        if (AudioStreamP2PHelper.hasCachedFile(hrEKeyEncryptUrl)) {
                            MLog.info(
                                TAG,
                                "[getCompleteP2PCache] cannot find 320k cache but find 192k cache, useEKeyEncrypt is true"
                            )
                            return AudioStreamP2PCacheInfo(
                                hrEKeyEncryptUrl, getP2PCacheEKey(hrEKeyEncryptUrl), 192
                            )
                        }
                    }
                }
                // Reached when decryption is off or no encrypted file matched; the same 320 to 192
                // fallback follows for plain URLs.
                val noEKeyEncryptUrl: String =
                    AudioStreamP2PHelper.buildSongUrl(songInfo, targetBitrate, false)
                if (AudioStreamP2PHelper.hasCachedFile(noEKeyEncryptUrl)) {
                    return AudioStreamP2PCacheInfo(
                        noEKeyEncryptUrl,
                        getP2PCacheEKey(noEKeyEncryptUrl),
                        bitrate
                    )
                } else if (bitrate == 320) {
                    var hrNoEKeyEncryptUrl: String =
                        AudioStreamP2PHelper.buildSongUrl(songInfo, 192, false)
                    if (AudioStreamP2PHelper.hasCachedFile(hrNoEKeyEncryptUrl)) {
                        MLog.info(
                            TAG,
                            "[getCompleteP2PCache] cannot find 320k cache but find 192k cache, useEKeyEncrypt is false"
                        )
                        return AudioStreamP2PCacheInfo(
                            hrNoEKeyEncryptUrl, getP2PCacheEKey(hrNoEKeyEncryptUrl), 192
                        )
                    }
                }
            }
        }
        return null
    }

    /**
     * 获取当前歌曲最高音质的缓存信息，songMediaMid不为空时返回null
     *
     * @param songInfo
     * @return 找到的缓存信息
     */
    fun getCacheInfoOfSong(songInfo: SongInfomation): AudioStreamP2PCacheInfo? {
        // Only songs with an empty songMediaMid are looked up; any other song returns null.
        if (TextUtils.isEmpty(songInfo.songMediaMid)) {
            // 获取最高的缓存，并尝试进行查询，不一定有
            val highestCacheInfo =
                findHighestCache(
                    songInfo
                )
            val highestBitrate = highestCacheInfo.bitrate
            if (highestBitrate != -1) {
                val url: String =
                    AudioStreamP2PHelper.buildSongUrl(
                        songInfo,
                        highestBitrate,
                        highestCacheInfo.eKeyEncrypt
                    )
                if (AudioStreamP2PHelper.hasCachedFile(url)) {
                    return AudioStreamP2PCacheInfo(
                        url, getP2PCacheEKey(url), highestBitrate
                    )
                }
            }
        }
        return null
    }

    /**
     * The file id passed here is a song URL from buildSongUrl. An unknown id yields null, and any
     * Throwable from the lazy table load or the lookup is logged and turned into null.
     */
    fun getP2PCacheEKey(fileId: String): String? {
        if (fileId.isEmpty()) {
            MLog.error(TAG, "getP2PCacheEKey fileId is empty!")
            return null
        }
        try {
            val p2PCacheInfo = getCacheInfo(fileId)
            return p2PCacheInfo?.eKey
        } catch (e: Throwable) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicsdk/player/playermanager/p2p/AudioStreamP2PCacheManager",
                "getP2PCacheEKey"
            )
            MLog.error(TAG, "getP2PCacheEKey e = $e")
        }
        return null
    }

    fun getCacheFileId(songInfo: SongInfomation, bitrate: Int): String? {
        val p2PCacheInfo = getCompleteP2PCache(songInfo, bitrate)
        return p2PCacheInfo?.fileId
    }

    /**
     * When cached is true, a stored entry is returned as it is, possibly "" from an earlier miss.
     * Otherwise the lookup uses song.bitRate and stores its result, mapping null to "" so that
     * misses are remembered too.
     */
    fun getCacheFileIdCached(song: SongInfomation, cached: Boolean): String? {
        if (cached && fileIdByKey.containsKey(song.key)) {
            return fileIdByKey[song.key]
        }
        var cacheFileId = getCacheFileId(song, song.bitRate)
        if (cacheFileId == null) {
            cacheFileId = ""
        }
        fileIdByKey[song.key] = cacheFileId
        return cacheFileId
    }

    fun updateCacheLimit() {
        val p2PCacheSizeInKb = AudioStreamP2PHelper.getCacheSize()
        val mBytes: Long = 1024
        val p2PCacheSizeInByte: Long =
            p2PCacheSizeInKb * mBytes // k bytes -> bytes
        // Only files of records loaded from the table or saved through setP2PCacheInfo count here.
        val p2PCacheOccupied = getTotalCacheSize() // bytes
        // Example: 102400 KB gives 104857600 bytes. With 52428800 bytes occupied, the limit is
        // 51200 K. The value is negative when occupied bytes exceed the configured size.
        val cacheLimitInK: Long = (p2PCacheSizeInByte - p2PCacheOccupied) / mBytes // k bytes
        CacheSongManager.getInstance().setCacheLimit(cacheLimitInK.toInt())
    }

    /**
     * Stores a record with a null bitrate; an empty file id is rejected, and failures from the
     * table are logged and swallowed.
     */
    fun setP2PCacheInfo(fileId: String, eKey: String?) {
        if (fileId.isEmpty()) {
            MLog.error(TAG, "setP2PCacheInfo fileId is empty!")
            return
        }
        try {
            val p2PCacheInfo = AudioStreamP2PCacheInfo(fileId, eKey, null)
            saveCacheInfo(p2PCacheInfo)
        } catch (e: Throwable) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicsdk/player/playermanager/p2p/AudioStreamP2PCacheManager",
                "setP2PCacheInfo"
            )
            MLog.error(TAG, "setP2PCacheInfo e = $e")
        }
    }

}
