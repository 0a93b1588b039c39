/*
 * Stores and looks up the decryption key (eKey) and song identity for encrypted audio files,
 * choosing storage by where each file lives. First-piece and cached-song files keep their eKey in
 * two SharedPreferences files keyed by path. Downloaded and other files get a trailer appended to
 * the file itself (content, then a 4-byte big-endian length, then a 4-byte ASCII tag), plus an
 * entry in an in-memory LRU cache and a save through the main-process interface. Reads check the
 * memory cache first, then parse the file trailer, and fall back to the main process when the
 * trailer holds no eKey. When the caller passes no type, it is derived from which storage root the
 * path contains.
 */
package com.tencent.qqmusicsdk.player.playermanager

import android.content.SharedPreferences
import com.tencent.config.FileConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider
import com.tencent.qqmusiccommon.storage.Util4File
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.protocol.SongInfomation
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds process-wide state: the two preference stores, the memory cache and filePathMap are shared
 * by every caller, so the keys setFileEKey writes are the ones the getters and removeFileEKey
 * later look up.
 */
object AudioStreamEKeyManager {
    private const val TAG = "AudioStreamEKeyManager"

    /**
     * Size in bytes of the ASCII tag that ends a file trailer; each tag constant below is exactly
     * this long.
     */
    private const val TAG_SIZE = 4

    /**
     * Size in bytes of the big-endian content length that sits just before the tag.
     */
    private const val LENGTH_SIZE = 4

    /**
     * Trailer tags accepted on read; only QTag and STag are written here, while an eKey-tagged
     * trailer is read back as a bare eKey.
     */
    private const val EKEY_TAG = "eKey"
    private const val QTAG_TAG = "QTag"
    private const val STAG_TAG = "STag"

    /**
     * Names of the preference files opened below for first-piece and cached-song keys.
     */
    private const val FIRST_PIECE_SP_NAME = "FIRST_PIECE_EKEY_SP"
    private const val CACHE_SONG_SP_NAME = "CACHE_SONG_EKEY_SP"
    private const val P2P_CACHE_SP_NAME = "P2P_CACHE_SONG_SP_NAME"

    /**
     * Chooses the storage route: the first two types keep eKeys in preferences, the last two in
     * file trailers and the memory cache.
     */
    enum class FileType {
        TYPE_FIRST_PIECE,
        TYPE_CACHE_SONG,
        TYPE_DOWNLOAD_SONG,
        TYPE_OTHER
    }

    /**
     * Holds the eKey and song fields for one encrypted file. tagLength counts the tail's content
     * plus the length field and tag, e.g. 7 + 4 + 4 = 15.
     */
    class EKeyEncryptFileInfo {
        private var filePath: String? = null
        private var eKey: String? = null
        private var songId: Long = 0
        private var songMid: String? = null
        private var songType = 0
        private var tagLength = 0
        /**
         * Set on each put and get in the cache and used only to order eviction.
         */
        private var lastAccessTime: Long = 0

        fun getEKey(): String? {
            return eKey
        }

        fun getFilePath(): String? {
            return filePath
        }

        fun getSongId(): Long {
            return songId
        }

        fun getSongMid(): String? {
            return songMid
        }

        fun getSongType(): Int {
            return songType
        }

        fun getTagLength(): Int {
            return tagLength
        }

        fun getLastAccessTime(): Long {
            return lastAccessTime
        }

        fun setEKey(eKey: String?) {
            this.eKey = eKey
        }

        fun setFilePath(filePath: String?) {
            this.filePath = filePath
        }

        fun setSongId(songId: Long) {
            this.songId = songId
        }

        fun setSongMid(songMid: String?) {
            this.songMid = songMid
        }

        fun setSongType(songType: Int) {
            this.songType = songType
        }

        fun setTagLength(tagLength: Int) {
            this.tagLength = tagLength
        }

        fun setLastAccessTime(lastAccessTime: Long) {
            this.lastAccessTime = lastAccessTime
        }
    }

    // LRU 缓存（达到 1000 条时淘汰最久未访问的 100 条）
    class EKeyEncryptFileInfoCache {
        companion object {
            private const val MAX_CACHE_SIZE = 1000
            private const val CLEAN_COUNT = 100
        }

        /**
         * Thread-safe map from path to info; the key is whatever path the caller passes, which for
         * lookups through filePathMap is the mapped real path.
         */
        private val entries = ConcurrentHashMap<String, EKeyEncryptFileInfo>()

        /**
         * Trims before inserting, so the map can hold 1000 entries and after a trim holds 901
         * (1000 → 900, then the new one); re-putting an existing key also runs the check.
         */
        fun put(filePath: String, fileInfo: EKeyEncryptFileInfo) {
            checkSizeLimit()
            fileInfo.setLastAccessTime(System.currentTimeMillis())
            entries[filePath] = fileInfo
        }

        /**
         * A hit refreshes the access time, so reads as well as writes keep an entry from eviction.
         */
        fun get(filePath: String): EKeyEncryptFileInfo? {
            val item = entries[filePath]
            item?.setLastAccessTime(System.currentTimeMillis())
            return item
        }

        fun remove(filePath: String) {
            entries.remove(filePath)
        }

        /**
         * Sorts a snapshot of the values oldest first and removes the first 100 by each info's own
         * file path; an info whose path is null is skipped and stays, so fewer than 100 may go.
         */
        fun checkSizeLimit() {
            if (entries.size >= MAX_CACHE_SIZE) {
                MLog.info(TAG, "checkSizeLimit remove enter, fileInfoCache size = ${entries.size}")
                val sortedList = ArrayList(entries.values)
                sortedList.sortWith { info1, info2 -> info1.getLastAccessTime().compareTo(info2.getLastAccessTime()) }

                for (i in sortedList.indices) {
                    if (i < CLEAN_COUNT) {
                        // 删除最久未使用的
                        val key = sortedList[i].getFilePath()
                        if (key != null) {
                            entries.remove(key)
                        }
                    }
                }
            }
        }
    }

    /**
     * Null when no application context is available at object init; every preference read and
     * write below then does nothing through the safe calls. Mode 0 is private mode.
     */
    private var firstPieceSharedPrefs: SharedPreferences? = UtilContext.getContext()?.getSharedPreferences(FIRST_PIECE_SP_NAME, 0)
    private var cacheSongSharedPrefs: SharedPreferences? = UtilContext.getContext()?.getSharedPreferences(CACHE_SONG_SP_NAME, 0)
    private var fileInfoCache: EKeyEncryptFileInfoCache? = EKeyEncryptFileInfoCache()

    /**
     * Root directories used by getFileTypeFromPath; each is resolved once, on first access.
     */
    private val firstPieceRootPath by lazy {
        PlaybackModuleStorageProvider.firstPiecePath()
    }

    private val cacheSongRootPath by lazy {
        PlaybackModuleStorageProvider.cacheSongPath()
    }

    private val downloadSongRootPath by lazy {
        PlaybackModuleStorageProvider.getTempPath()
    }

    /**
     * Reading the three lazy roots here resolves them as soon as the object is first used.
     */
    init {
        MLog.info(TAG, "firstPieceRootPath $firstPieceRootPath\n"
                +"cacheSongRootPath $cacheSongRootPath\n downloadSongRootPath" + downloadSongRootPath)
    }

    /**
     * 缓存真实歌曲路径映射关系
     */
    var filePathMap = HashMap<String, String>()

    /**
     * Extensions that take an STag trailer instead of a QTag; matched as case-insensitive
     * substrings of the file's extension.
     */
    private val STAG_KEYWORDS = listOf(
        ".mgg0",
        ".mgg1",
        ".mgg2",
        ".mflac0",
        ".mflac1",
        ".mdolby",
        ".mflac2",
        ".mflac3",
        ".mflac4",
        ".mflac5"
    )

    /**
     * Substring, not equality: a keyword found anywhere in text counts, and an empty keyword list
     * gives false.
     */
    private fun containsAnyIgnoreCase(text: String, keywords: List<String>): Boolean {
        return keywords.any { text.contains(it, ignoreCase = true) }
    }

    /**
     * Order decides ties: a path under both the first-piece and cache-song roots is typed as first
     * piece. Matching is plain substring, so the root may appear anywhere in the path; null roots
     * are skipped, and no match gives TYPE_OTHER.
     */
    private fun getFileTypeFromPath(filePath: String): FileType {
        MLog.info(TAG, "getFileTypeFromPath filePath = $filePath, firstPieceRootPath = $firstPieceRootPath, cacheSongRootPath = $cacheSongRootPath"
        + ", downloadSongRootPath = $downloadSongRootPath")
        return when {
            (firstPieceRootPath != null && filePath.contains(firstPieceRootPath!!)) -> FileType.TYPE_FIRST_PIECE
            (cacheSongRootPath != null && filePath.contains(cacheSongRootPath!!)) -> FileType.TYPE_CACHE_SONG
            (downloadSongRootPath != null && filePath.contains(downloadSongRootPath!!)) -> FileType.TYPE_DOWNLOAD_SONG
            else -> FileType.TYPE_OTHER
        }
    }

    /**
     * 设置文件EKey
     *
     * @param songInfo      mid加密用
     * @param filePath      文件路径
     * @param inputFileType 文件类型
     * @param eKey          加密EKey
     * @param songInfoQuality 音质
     * @return EKeyEncryptFileInfo?
     */
    fun setFileEKey(songInfo: SongInfomation?, filePath: String?, inputFileType: FileType?, eKey: String, songInfoQuality:Int = 0): EKeyEncryptFileInfo? {
        if (filePath.isNullOrEmpty()) {
            MLog.error(TAG, "setFileEKey filePath is empty!")
            return null
        }
        MLog.info(TAG, "setFileEKey filePath = $filePath fileType = $inputFileType eKey length = ${eKey.length} bitRate = $songInfoQuality")
        // An explicit type from the caller wins over path detection.
        val fileType = inputFileType ?: getFileTypeFromPath(filePath)

        try {
            MLog.info(TAG, "setFileEKey inFileType = $fileType")
            when (fileType) {
                FileType.TYPE_CACHE_SONG -> {
                    // The preference write is asynchronous (apply), and null is returned because
                    // no info object is built for this type.
                    cacheSongSharedPrefs?.edit()?.putString(filePath, eKey)?.apply()
                    return null
                }

                FileType.TYPE_FIRST_PIECE -> {
                    firstPieceSharedPrefs?.edit()?.putString(filePath, eKey)?.apply()
                    return null
                }

                FileType.TYPE_DOWNLOAD_SONG, FileType.TYPE_OTHER

                -> {
                    val encryptFileInfo = EKeyEncryptFileInfo()
                    val suffix = EncryptFileUtil.getExtension(filePath)
                    val needSTAG = containsAnyIgnoreCase(suffix, STAG_KEYWORDS)
                    MLog.info(TAG, "setFileEKey needSTAG = $needSTAG")

                    // STag branch: the trailer holds songId,songType,mid and no eKey, so the eKey
                    // survives only in the memory cache and the main-process save. Example: id 12,
                    // type 3, mid "M" gives "12,3,M", 6 chars, so tagLength is 4 + 4 + 6 = 14.
                    if (needSTAG) {
                        val stagContent: String = buildSTagContent(songInfo, songInfoQuality)
                        encryptFileInfo.setFilePath(filePath)
                        encryptFileInfo.setTagLength(TAG_SIZE + LENGTH_SIZE + stagContent.length)
                        encryptFileInfo.setEKey(eKey)
                        songInfo?.let {
                            encryptFileInfo.setSongId(songInfo.getId())
                            encryptFileInfo.setSongType(songInfo.getType())
                        }
                        addSTagContentToDownloadFileTail(filePath, stagContent)
                    } else {
                        // QTag branch: the trailer holds the eKey, followed by id and type when
                        // songInfo is given; eKey "abc", id 12, type 3 gives "abc,12,3", so
                        // tagLength is 16.
                        val fileContent = buildEKeyContent(songInfo, eKey)
                        encryptFileInfo.setFilePath(filePath)
                        encryptFileInfo.setTagLength(TAG_SIZE + LENGTH_SIZE + fileContent.length)
                        encryptFileInfo.setEKey(eKey)
                        songInfo?.let {
                            encryptFileInfo.setSongId(songInfo.getId())
                            encryptFileInfo.setSongType(songInfo.getType())
                        }
                        addFileInfoToFileTail(songInfo, filePath, eKey)
                    }
                    // Cached under the caller's path, which is the key getTagLength and
                    // removeFileEKey use.
                    fileInfoCache?.put(filePath, encryptFileInfo)
                    // Its boolean result is not checked; the info is returned whether or not the
                    // save succeeded.
                    saveDownloadFileEkeyToDB(songInfo, encryptFileInfo)
                    return encryptFileInfo
                }
            }
        } catch (t: Throwable) {
            MLog.error(
                TAG,
                "setFileEKey putString exception, e = $t filePath = $filePath eKey length = ${eKey.length}"
            )
            // Any throwable reaching here is logged and yields null, even if preferences or the
            // cache were already written.
            return null
        }
    }

    /**
     * Without songInfo the content is the bare eKey, which getFileInfoFromFileTail reads back as a
     * one-field QTag.
     */
    private fun buildEKeyContent(songInfo: SongInfomation?, eKey: String): String {
        var fileContent = eKey
        songInfo?.let {
            fileContent += ",${songInfo.getId()},${songInfo.getType()}"
        }
        return fileContent
    }

    /**
     * 构建 STag 内容：songId,songType,mediaMid（mediaMid 为空时使用 songMid）
     */
    private fun buildSTagContent(songInfo: SongInfomation?, songInfoQuality:Int): String {
        // Stays empty when songInfo is null or neither the media mid nor the song mid is present.
        var fileContent = ""
        songInfo?.let {
            var songMediaMid = songInfo.getSongMediaMid2(songInfoQuality)
            if (songMediaMid.isNullOrEmpty()) {
                songMediaMid = songInfo.getSongMid() ?: ""
            }
            if (songMediaMid.isNotEmpty()) {
                fileContent = "${songInfo.getId()},${songInfo.getType()}," + songMediaMid
            }
        }
        return fileContent
    }

    fun SongInfomation.getSongMediaMid2(songInfoQuality:Int): String? {
        return getSongMediaMid()
    }

    /**
     * Skips the call and returns false when songInfo is null or the info has no eKey; a throw is
     * logged and also gives false.
     */
    private fun saveDownloadFileEkeyToDB(songInfo: SongInfomation?, encryptFileInfo: EKeyEncryptFileInfo): Boolean {
        var result = false
        try {
            if (songInfo != null && !encryptFileInfo.getEKey().isNullOrEmpty()) {
                result = QQPlayerServiceNew.getMainProcessInterface()
                    .saveDownloadFileEkey(songInfo, encryptFileInfo.getFilePath(), encryptFileInfo.getEKey())
            }
        } catch (t: Throwable) {
            MLog.error(TAG, "saveDownloadFileEkeyToDB exception, e = $t")
        }
        return result
    }

    /**
     * 获取文件EKey
     */
    fun getFileEKey(filePath: String?, inputFileType: FileType?): String? {
        if (filePath.isNullOrEmpty()) {
            MLog.error(TAG, "getFileEKey filePath is empty!")
            return null
        }
        val fileType = inputFileType ?: getFileTypeFromPath(filePath)

        var eKey: String? = null
        try {
            when (fileType) {
                // For preference types a missing key returns an empty string, not null.
                FileType.TYPE_CACHE_SONG -> {
                    eKey = cacheSongSharedPrefs?.getString(filePath, "")
                }

                FileType.TYPE_FIRST_PIECE -> {
                    eKey = firstPieceSharedPrefs?.getString(filePath, "")
                }

                FileType.TYPE_DOWNLOAD_SONG, FileType.TYPE_OTHER -> {
                    // filePathMap redirects only the lookup key: a mapped path is used for the
                    // cache and the main-process fallback, while the trailer is read from the path
                    // as given.
                    val realPath = if (filePathMap[filePath].isNullOrEmpty()) {
                        filePath
                    } else {
                        requireNotNull(filePathMap[filePath])
                    }

                    val fileInfoFromCache: EKeyEncryptFileInfo? = fileInfoCache?.get(realPath)
                    if (fileInfoFromCache != null) {
                        MLog.info(TAG, "fileInfoFromCache != null")
                        eKey = fileInfoFromCache.getEKey()
                    } else {
                        val fileInfoFromFile: EKeyEncryptFileInfo? = getFileInfoFromFileTail(filePath)
                        if (fileInfoFromFile != null) {
                            MLog.info(TAG, "fileInfoFromFile != null")
                            if (fileInfoFromFile.getEKey().isNullOrEmpty()) {
                                // STag trailers carry no eKey, so it is filled from the main
                                // process for the real path; the filled info is then cached so
                                // later calls skip both the file and the process.
                                fileInfoFromFile.setEKey(QQPlayerServiceNew.getMainProcessInterface().getSongUrlFromCache(realPath))
                            }
                            eKey = fileInfoFromFile.getEKey()
                            fileInfoCache?.put(realPath, fileInfoFromFile)
                        } else {
                            eKey = null
                        }
                    }
                }
            }
        } catch (th: Throwable) {
            // On a throw, eKey keeps whatever was assigned before it, often null.
            MLog.error(TAG, "getFileEKey putString exception, e = $th filePath = $filePath")
        }
        MLog.info(TAG, "getFileEKey filePath = $filePath fileType = $inputFileType eKey length = ${eKey?.length}")
        return eKey
    }

    /**
     * 获取文件信息
     */
    fun getDownloadFileInfo(filePath: String?, inputFileType: FileType?): EKeyEncryptFileInfo? {
        if (filePath.isNullOrEmpty()) {
            MLog.error(TAG, "getDownloadFileInfo filePath is empty!")
            return null
        }
        val fileType = inputFileType ?: getFileTypeFromPath(filePath)

        var encryptFileInfo: EKeyEncryptFileInfo?
        try {
            when (fileType) {
                // Same cache-then-trailer lookup as getFileEKey, but it returns the whole info;
                // preference types have no info and give null.
                FileType.TYPE_DOWNLOAD_SONG, FileType.TYPE_OTHER -> {
                    val realPath = if (filePathMap[filePath].isNullOrEmpty()) {
                        filePath
                    } else {
                        requireNotNull(filePathMap[filePath])
                    }
                    val fileInfoFromCache: EKeyEncryptFileInfo? = fileInfoCache?.get(realPath)
                    if (fileInfoFromCache != null) {
                        MLog.info(TAG, "fileInfoFromCache != null")
                        encryptFileInfo = fileInfoFromCache
                    } else {
                        val fileInfoFromFile: EKeyEncryptFileInfo? = getFileInfoFromFileTail(filePath)
                        if (fileInfoFromFile != null) {
                            MLog.info(TAG, "fileInfoFromFile != null")
                            if (fileInfoFromFile.getEKey().isNullOrEmpty()) {
                                fileInfoFromFile.setEKey(QQPlayerServiceNew.getMainProcessInterface().getSongUrlFromCache(realPath))
                            }
                            encryptFileInfo = fileInfoFromFile
                            fileInfoCache?.put(realPath, fileInfoFromFile)
                        } else {
                            encryptFileInfo = null
                        }
                    }
                }

                else -> {
                    encryptFileInfo = null
                }
            }
        } catch (th: Throwable) {
            MLog.error(
                TAG,
                "getDownloadFileInfo putString exception, e = $th filePath = $filePath"
            )
            encryptFileInfo = null
        }
        MLog.info(TAG, "getDownloadFileInfo filePath = $filePath fileType = $inputFileType encryptFileInfo.songId = ${encryptFileInfo?.getSongId()}")
        return encryptFileInfo
    }

    /**
     * 移除文件EKey
     */
    fun removeFileEKey(filePath: String?, inputFileType: FileType?) {
        if (filePath.isNullOrEmpty()) {
            MLog.error(TAG, "removeFileEKey filePath is empty!")
            return
        }
        MLog.info(TAG, "removeFileEKey filePath = $filePath fileType = $inputFileType")
        val fileType = inputFileType ?: getFileTypeFromPath(filePath)

        try {
            when (fileType) {
                FileType.TYPE_FIRST_PIECE -> {
                    firstPieceSharedPrefs?.edit()?.remove(filePath)?.apply()
                }

                FileType.TYPE_CACHE_SONG -> {
                    cacheSongSharedPrefs?.edit()?.remove(filePath)?.apply()
                }

                // Only the memory entry goes, keyed by the path as given and not by a filePathMap
                // target; the trailer stays in the file, so a later lookup parses it again.
                FileType.TYPE_DOWNLOAD_SONG, FileType.TYPE_OTHER-> {
                    fileInfoCache?.remove(filePath)
                }
            }
        } catch (th: Throwable) {
            MLog.error(
                TAG,
                "removeFileEKey remove exception, e = $th filePath = $filePath"
            )
        }
    }

    /**
     * 读取文件tag部分的长度， 如果该文件没有EKey，返回 0
     *
     * @param filePath 文件路径
     */
    fun getTagLength(filePath: String?): Int {
        if (filePath.isNullOrEmpty()) {
            MLog.error(TAG, "getTagLength filePath is empty!")
            return 0
        }
        // Files that neither check marks as encrypted report 0, the same as a file with no
        // trailer.
        if (!FileConfig.isEncryptedMusicFile(filePath) && !EncryptFileUtil.isEncrypted(filePath)) {
            return 0
        }

        // 从内存中获取
        val fileInfoFromCache: EKeyEncryptFileInfo? = fileInfoCache?.get(filePath)
        if (fileInfoFromCache != null) {
            return fileInfoFromCache.getTagLength()
        }
        // A miss parses the trailer and caches it under this path; a file without a valid trailer
        // gives 0 and is not cached, so it is parsed again on each call.
        val fileInfoFromFile: EKeyEncryptFileInfo? = getFileInfoFromFileTail(filePath)

        return if (fileInfoFromFile != null) {
            fileInfoCache?.put(filePath, fileInfoFromFile)
            fileInfoFromFile.getTagLength()
        } else {
            0
        }
    }

    /**
     * Appends content, its big-endian length and the tag in that order, the reverse of how
     * getFileInfoFromFileTail reads back from the end.
     */
    private fun addFileInfoToFileTail(songInfo: SongInfomation?, toFilePath: String?, eKey: String) {
        if (toFilePath.isNullOrEmpty() || eKey.isEmpty()) {
            MLog.error(TAG, "addEKeyToFileTail wrong param filePath = $toFilePath eKey length = ${eKey.length}")
            return
        }
        // Only files the config marks as encrypted get a QTag appended.
        if (!FileConfig.isEncryptedMusicFile(toFilePath)) {
            return
        }
        MLog.info(TAG, "addFileInfoToFileTail toFilePath = $toFilePath")
        var outputStream: FileOutputStream? = null
        try {
            // Append mode: each call adds another trailer after any existing one, and a reader
            // sees only the last.
            outputStream = FileOutputStream(toFilePath, true)
            val fileContent = buildEKeyContent(songInfo, eKey)
            outputStream.write(fileContent.toByteArray())
            val tagLengthBytes: ByteArray = ByteUtil.intToBytesBE(fileContent.length)
            outputStream.write(tagLengthBytes)
            outputStream.write("QTag".toByteArray()) // TAG
        } catch (e: Exception) {
            MLog.error(TAG, "addEKeyToFileTail exception e = $e")
        } finally {
            Util4File.safeClose(outputStream)
        }
    }

    /**
     * Same layout as addFileInfoToFileTail but ending in the STag tag, and without its path,
     * content or encryption checks.
     */
    private fun addSTagContentToDownloadFileTail(toFilePath: String?, fileContent: String) {
        var outputStream: FileOutputStream? = null
        try {
            outputStream = FileOutputStream(toFilePath, true)
            outputStream.write(fileContent.toByteArray())
            val tagLengthBytes: ByteArray = ByteUtil.intToBytesBE(fileContent.length)
            outputStream.write(tagLengthBytes)
            outputStream.write("STag".toByteArray()) // TAG
        } catch (e: Exception) {
            MLog.error(TAG, "addSTagContentToDownloadFileTail exception e = $e")
        } finally {
            Util4File.safeClose(outputStream)
        }
    }

    /**
     * Reads the trailer backwards from the end of the file and returns null when any layout check
     * fails.
     */
    fun getFileInfoFromFileTail(filePath: String?): EKeyEncryptFileInfo? {
        MLog.info(TAG, "getFileInfoFromFileTail filePath = $filePath")
        val start = System.currentTimeMillis()
        if (filePath.isNullOrEmpty()) {
            MLog.error(TAG, "getFileInfoFromFileTail filePath is empty!")
            return null
        }
        if (!FileConfig.isEncryptedMusicFile(filePath) && !EncryptFileUtil.isEncrypted(filePath)) {
            MLog.info(TAG, "getFileInfoFromFileTail !FileConfig.isEKeyEncryptFile")
            return null
        }
        var inputFile: RandomAccessFile? = null
        var eKeyEncryptFileInfo: EKeyEncryptFileInfo? = null

        try {
            inputFile = RandomAccessFile(filePath, "r")

            // 提前结束时同样会关闭文件并打印耗时
            run readTail@{
                val fileLength = inputFile.length()
                MLog.info(TAG, "getFileInfoFromFileTail fileLength = $fileLength")

                // The file needs more than tag plus length bytes before a trailer can exist.
                if (fileLength <= (TAG_SIZE + LENGTH_SIZE)) {
                    return@readTail
                }

                val eKeyOrQTagLength = TAG_SIZE
                // Walks backwards: with fileLength 1000 the tag is at 996 and the length at 992,
                // and an 8-byte content starts at 984, giving tagLength 16.
                var tagOffset = (fileLength - eKeyOrQTagLength)
                val tagBytes = ByteArray(TAG_SIZE)
                readBytesAt(inputFile, tagOffset, tagBytes, 0, TAG_SIZE)
                val tag = String(tagBytes)
                MLog.info(TAG, "getFileInfoFromFileTail tag = $tag")

                // Any other last four bytes mean the file has no trailer, and null is returned.
                if (tag != QTAG_TAG && tag != STAG_TAG && tag != EKEY_TAG) {
                    return@readTail
                }

                val contentLengthBytes = ByteArray(LENGTH_SIZE) // 4字节长度
                tagOffset -= contentLengthBytes.size.toLong()
                readBytesAt(inputFile, tagOffset, contentLengthBytes, 0, LENGTH_SIZE)
                val contentLength: Int = ByteUtil.bytesToIntBE(contentLengthBytes)
                MLog.info(TAG, "getFileInfoFromFileTail contentLength = $contentLength")
                if (contentLength <= 0) {
                    return@readTail
                }
                val tagLength = eKeyOrQTagLength + LENGTH_SIZE + contentLength
                // The trailer must be strictly shorter than the file, so at least one byte
                // precedes it.
                if (fileLength <= tagLength) {
                    return@readTail
                }
                val contentBytes = ByteArray(contentLength)
                readBytesAt(inputFile, tagOffset - contentLength, contentBytes, 0, contentLength)
                when (tag) {
                    STAG_TAG -> {
                        // The info is assigned before parsing, so a NumberFormatException from a
                        // bad field is caught below, yet this info is still returned with its path
                        // and tag length but no song fields.
                        eKeyEncryptFileInfo = EKeyEncryptFileInfo()
                        eKeyEncryptFileInfo.setFilePath(filePath)
                        eKeyEncryptFileInfo.setTagLength(tagLength)
                        val fileContent = String(contentBytes)
                        MLog.debug(TAG, "[get] STAG content: $fileContent")
                        // STAG 内容：songId,songType,mid
                        val strSplit: List<String> = fileContent.split(",")
                        val tempLength =3
                        // Any other field count leaves songId, songType and mid at their defaults.
                        if (strSplit.size == tempLength) {
                            eKeyEncryptFileInfo.setSongId(strSplit.get(0).toLong())
                            eKeyEncryptFileInfo.setSongType(strSplit.get(1).toInt())
                            eKeyEncryptFileInfo.setSongMid(strSplit.get(2))
                        }
                    }

                    EKEY_TAG -> {
                        eKeyEncryptFileInfo = EKeyEncryptFileInfo()
                        eKeyEncryptFileInfo.setFilePath(filePath)
                        eKeyEncryptFileInfo.setTagLength(tagLength)
                        eKeyEncryptFileInfo.setEKey(String(contentBytes))
                    }

                    else -> {
                        // Reached only for QTag, since the tag check above admits just three
                        // values.
                        eKeyEncryptFileInfo = EKeyEncryptFileInfo()
                        eKeyEncryptFileInfo.setFilePath(filePath)
                        eKeyEncryptFileInfo.setTagLength(tagLength)
                        val fileContent = String(contentBytes)
                        MLog.debug(TAG, "[get] content length:${fileContent.length}")
                        // QTAG 内容可能是 eKey，也可能是 eKey,songId,songType
                        val strSplit: List<String> = fileContent.split(",")
                        // ekey
                        if (strSplit.size == 1) {
                            // A field count other than 1 or 3 leaves the eKey null, and the
                            // getters then fill it from the main process.
                            eKeyEncryptFileInfo.setEKey(strSplit[0])
                        } else if (strSplit.size == 3) {
                            // ekey,songId,songType
                            eKeyEncryptFileInfo.setEKey(strSplit[0])
                            eKeyEncryptFileInfo.setSongId(strSplit[1].toLong())
                            eKeyEncryptFileInfo.setSongType(strSplit[2].toInt())
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MLog.error(TAG, "getFileInfoFromFileTail exception e = $e")
        } finally {
            Util4File.safeClose(inputFile)
        }
        MLog.debug(TAG, "getFileInfoFromFileTail time = " + (System.currentTimeMillis() - start) + " ms")
        return eKeyEncryptFileInfo
    }

    /**
     * Seeks to an absolute offset and issues one read of up to length bytes into buffer at start;
     * an IOException propagates to the caller's catch.
     */
    @Throws(IOException::class)
    fun readBytesAt(inputFile: RandomAccessFile, offset: Long, buffer: ByteArray, start: Int, length: Int) {
        inputFile.seek(offset)
        inputFile.read(buffer, start, length)
    }
}
