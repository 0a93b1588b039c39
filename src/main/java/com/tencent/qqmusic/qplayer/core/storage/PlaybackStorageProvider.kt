/*
 * Supplies storage paths for playback as a DefaultStorageProvider singleton. Temporary and cache
 * paths come straight from FilePathSupplier. Every other member forwards to a
 * DeprecatedPlaybackStorageImpl that is created only on first use. Calling only the
 * supplier-backed members therefore never constructs that delegate. List members turn a null
 * delegate list into an empty one and drop null entries.
 */
package com.tencent.qqmusic.qplayer.core.storage

import com.tencent.qqmusic.innovation.common.storage.StorageVolume
import com.tencent.qqmusic.qplayer.baselib.storage.FilePathSupplier
import com.tencent.qqmusiccommon.storage.DefaultStorageProvider
import com.tencent.qqmusiccommon.storage.IDeprecatedStorageInterface

internal object PlaybackStorageProvider : DefaultStorageProvider() {

    /**
     * Kotlin's default lazy is synchronized, so the instance is built at most once, on
     * first use, even with concurrent callers.
     */
    private val deprecatedStorage =
        lazy<IDeprecatedStorageInterface> { DeprecatedPlaybackStorageImpl() }

    /**
     * Every forwarding member reads the delegate through this getter, so whichever runs first
     * triggers construction.
     */
    private val deprecatedStorageInstance: IDeprecatedStorageInterface
        get() = deprecatedStorage.value

    override val downloadSongPathFlags: List<String?>
        get() = deprecatedStorageInstance.downloadSongPathFlags

    override fun exitPlaybackModuleStorage() {
        deprecatedStorageInstance.exitPlaybackModuleStorage()
    }

    /**
     * Returns the supplier's save-when-play temporary path, not anything from the delegate.
     */
    override fun getCachePath(): String? {
        return FilePathSupplier.saveWhenPlayTmpPath
    }

    /**
     * Comes from the delegate, whereas getTempPath reads FilePathSupplier.downloadSongPath, so the
     * two values come from different sources.
     */
    override val downloadSongPath: String
        get() = deprecatedStorageInstance.downloadSongPath

    override fun getCacheOriginPath(): String? {
        return FilePathSupplier.cacheOriginPath
    }

    override val songPath: String
        get() = deprecatedStorageInstance.songPath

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
     * For example, a null delegate list gives [], and ["/a", null] gives ["/a"]. FileItemMigrator
     * iterates this without null checks.
     */
    override val rawStoragePaths: List<String>
        get() = deprecatedStorageInstance.rawStoragePaths.orEmpty().filterNotNull()

    override fun getSdCardState(): String? {
        return deprecatedStorageInstance.getSdCardState()
    }

    override fun getStoragePath(): String? {
        return deprecatedStorageInstance.getStoragePath()
    }

    /**
     * Declared nullable, but after orEmpty this never returns null.
     */
    override fun getStoragePaths(): List<String>? {
        return deprecatedStorageInstance.getStoragePaths().orEmpty().filterNotNull()
    }

    /**
     * Same normalisation as the path lists: null becomes empty and null volumes are removed.
     */
    override fun getStorageVolumes(): List<StorageVolume>? {
        return deprecatedStorageInstance.getStorageVolumes().orEmpty().filterNotNull()
    }

    override val defaultSongPath: String
        get() = deprecatedStorageInstance.defaultSongPath

    /**
     * Returns the supplier's download song path even though the member is named for a temporary
     * path.
     */
    override fun getTempPath(): String? {
        return FilePathSupplier.downloadSongPath
    }

    override val isSdcardAvailable: Boolean
        get() = deprecatedStorageInstance.isSdcardAvailable

    override fun getPathSize(path: String): Long {
        return deprecatedStorageInstance.getPathSize(path)
    }

    override fun firstPiecePath(): String? {
        return FilePathSupplier.firstPiecePath
    }

    override fun p2pCachePath(): String {
        return FilePathSupplier.p2pCachePath
    }

    /**
     * Forwards to the delegate, creating it first if no earlier call has.
     */
    override fun initStorage() {
        deprecatedStorageInstance.initStorage()
    }

    override fun onlineTmpPath(): String? {
        return FilePathSupplier.onlineTmpPath
    }

    /**
     * Only the delegate's result is returned. No path is cached here.
     */
    override fun setBigDataStoragePath(path: String?): Boolean {
        return deprecatedStorageInstance.setBigDataStoragePath(path)
    }
}
