/*
 * Gives the playback module one global entry point for storage paths by forwarding every member
 * unchanged to a swappable provider, which starts as a DefaultStorageProvider. Callers use this
 * object instead of a provider instance, so setStorageProvider changes the behaviour of all later
 * calls at once. The lifecycle calls initStorage and exitPlaybackModuleStorage also pass through,
 * so they act on whichever provider is current at that moment.
 */
package com.tencent.qqmusiccommon.storage

import com.tencent.qqmusic.innovation.common.storage.StorageVolume

object PlaybackModuleStorageProvider : IPlaybackModuleStorageProvider {

    /**
     * A plain var with no synchronisation. Replacing it does not carry over state held by the old
     * provider, such as an initialised storage manager.
     */
    private var provider: IPlaybackModuleStorageProvider = DefaultStorageProvider()

    override val downloadSongPathFlags: List<String?>
        get() = provider.downloadSongPathFlags

    override fun exitPlaybackModuleStorage() {
        provider.exitPlaybackModuleStorage()
    }

    override fun getCachePath(): String? {
        return provider.getCachePath()
    }

    override val downloadSongPath: String
        get() = provider.downloadSongPath

    override fun getCacheOriginPath(): String? {
        return provider.getCacheOriginPath()
    }

    override val songPath: String
        get() = provider.songPath

    override fun cacheSongPath(): String? {
        return provider.cacheSongPath()
    }

    override fun getBackupLocationPath(
        path: String?,
        needChangeCurStoragepath: Boolean
    ): String? {
        return provider.getBackupLocationPath(path, needChangeCurStoragepath)
    }

    override fun getBigDataMainPath(): String? {
        return provider.getBigDataMainPath()
    }

    override fun getBigDataStoragePath(): String? {
        return provider.getBigDataStoragePath()
    }

    override fun getFilePath(index: Int): String? {
        return provider.getFilePath(index)
    }

    override fun getMainPath(): String? {
        return provider.getMainPath()
    }

    override val rawStoragePaths: List<String?>?
        get() = provider.rawStoragePaths

    override fun getSdCardState(): String? {
        return provider.getSdCardState()
    }

    override fun getStoragePath(): String? {
        return provider.getStoragePath()
    }

    override fun getStoragePaths(): List<String?>? {
        return provider.getStoragePaths()
    }

    override fun getStorageVolumes(): List<StorageVolume?>? {
        return provider.getStorageVolumes()
    }

    override val defaultSongPath: String
        get() = provider.defaultSongPath

    override fun getTempPath(): String? {
        return provider.getTempPath()
    }

    override val isSdcardAvailable: Boolean
        get() = provider.isSdcardAvailable

    override fun getPathSize(path: String): Long {
        return provider.getPathSize(path)
    }

    override fun firstPiecePath(): String? {
        return provider.firstPiecePath()
    }

    override fun p2pCachePath(): String {
        return provider.p2pCachePath()
    }

    override fun initStorage() {
        provider.initStorage()
    }

    override fun onlineTmpPath(): String? {
        return provider.onlineTmpPath()
    }

    /**
     * If the replacement keeps state set up by initStorage, as DefaultStorageProvider does, swap
     * it in before initStorage runs or run initStorage again afterwards.
     */
    fun setStorageProvider(provider: IPlaybackModuleStorageProvider) {
        this.provider = provider
    }

    override fun setBigDataStoragePath(path: String?): Boolean {
        return provider.setBigDataStoragePath(path)
    }

}
