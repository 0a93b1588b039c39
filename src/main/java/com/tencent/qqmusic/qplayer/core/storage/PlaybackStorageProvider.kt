package com.tencent.qqmusic.qplayer.core.storage

import com.tencent.qqmusic.innovation.common.storage.StorageVolume
import com.tencent.qqmusic.qplayer.baselib.storage.FilePathSupplier
import com.tencent.qqmusiccommon.storage.DefaultStorageProvider
import com.tencent.qqmusiccommon.storage.IDeprecatedStorageInterface

/**
 * Delegates most calls to the deprecated storage instance. The cache, temp, first-piece, p2p and
 * online-tmp paths come from FilePathSupplier and never create that instance.
 */
internal object PlaybackStorageProvider : DefaultStorageProvider() {

    /**
     * Kotlin's default lazy is synchronized, so deprecatedStorageInit() runs at most once, on
     * first use, even with concurrent callers.
     */
    private val deprecatedStorage =
        lazy { deprecatedStorageInit() }

    private val deprecatedStorageInstance: IDeprecatedStorageInterface
        get() = deprecatedStorage.value

    override fun getDownloadSongPathFlags(): List<String> {
        return deprecatedStorageInstance.getDownloadSongPathFlags()
    }

    override fun exitPlaybackModuleStorage() {
        deprecatedStorageInstance.exitPlaybackModuleStorage()
    }

    override fun getCachePath(): String? {
        return FilePathSupplier.saveWhenPlayTmpPath
    }

    override fun getDownloadSongPath(): String {
        return deprecatedStorageInstance.getDownloadSongPath()
    }

    override fun getCacheOriginPath(): String? {
        return FilePathSupplier.cacheOriginPath
    }

    override fun getSongPath(): String {
        return deprecatedStorageInstance.getSongPath()
    }

    override fun cacheSongPath(): String {
        return FilePathSupplier.cacheSongPath
    }

    override fun getBackupLocationPath(
        path: String?,
        needChangeCurStoragepath: Boolean
    ): String? {
        return deprecatedStorageInstance.getBackupLocationPath(path, needChangeCurStoragepath)
    }

    override fun getBigDataMainPath(): String? {
        return deprecatedStorageInstance.getBigDataMainPath()
    }

    override fun getBigDataStoragePath(): String? {
        return deprecatedStorageInstance.getBigDataStoragePath()
    }

    override fun getFilePath(index: Int): String? {
        return deprecatedStorageInstance.getFilePath(index)
    }

    override fun getMainPath(): String? {
        return deprecatedStorageInstance.getMainPath()
    }

    /**
     * A null list becomes empty, so callers such as FileItemMigrator can iterate without a null
     * check.
     */
    override fun getRawStoragePaths(): List<String> {
        return deprecatedStorageInstance.getRawStoragePaths().orEmpty()
    }

    override fun getSdCardState(): String? {
        return deprecatedStorageInstance.getSdCardState()
    }

    override fun getStoragePath(): String? {
        return deprecatedStorageInstance.getStoragePath()
    }

    /**
     * The return type is nullable, but orEmpty means null is never returned.
     */
    override fun getStoragePaths(): List<String>? {
        return deprecatedStorageInstance.getStoragePaths().orEmpty()
    }

    override fun getStorageVolumes(): List<StorageVolume>? {
        return deprecatedStorageInstance.getStorageVolumes().orEmpty()
    }

    override val defaultSongPath: String
        get() = deprecatedStorageInstance.defaultSongPath

    /**
     * getDownloadSongPath reads the deprecated instance, while this reads FilePathSupplier, so the
     * two may return different directories.
     */
    override fun getTempPath(): String? {
        return FilePathSupplier.downloadSongPath
    }

    override fun isSdcardAvailable(): Boolean {
        return deprecatedStorageInstance.isSdcardAvailable()
    }

    override fun getPathSize(path: String): Long {
        return deprecatedStorageInstance.getPathSize(path)
    }

    override fun firstPiecePath(): String? {
        return FilePathSupplier.firstPiecePath
    }

    override fun p2pCachePath(): String {
        return FilePathSupplier.p2pCachePath
    }

    override fun initStorage() {
        deprecatedStorageInstance.initStorage()
    }

    override fun onlineTmpPath(): String? {
        return FilePathSupplier.onlineTmpPath
    }

    override fun setBigDataStoragePath(path: String?): Boolean {
        return deprecatedStorageInstance.setBigDataStoragePath(path)
    }
}
