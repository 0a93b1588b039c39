/*
 * Declares the older storage contract: song and download locations, manager-backed volume and path
 * queries, SD card state, and the init and exit lifecycle. The annotation marks it for replacement
 * by IPlaybackModuleStorageProvider, which still extends it, so implementers must cover both sets.
 */
package com.tencent.qqmusiccommon.storage

import com.tencent.qqmusic.innovation.common.storage.StorageVolume

@Deprecated(
    message = "将逐步废弃这里面所有方法",
    replaceWith = ReplaceWith("com.tencent.qqmusiccommon.storage.IPlaybackModuleStorageProvider")
)
interface IDeprecatedStorageInterface {
    val downloadSongPathFlags: List<String?>

    fun exitPlaybackModuleStorage()

    val downloadSongPath: String

    val songPath: String

    fun getBackupLocationPath(path: String?, needChangeCurStoragepath: Boolean): String?

    fun getBigDataMainPath(): String?

    fun getBigDataStoragePath(): String?

    fun getFilePath(index: Int): String?

    fun getMainPath(): String?

    val rawStoragePaths: List<String?>?

    fun getSdCardState(): String?

    fun getStoragePath(): String?

    fun getStoragePaths(): List<String?>?

    fun getStorageVolumes(): List<StorageVolume?>?

    val defaultSongPath: String

    val isSdcardAvailable: Boolean

    fun getPathSize(path: String): Long

    fun initStorage()

    fun setBigDataStoragePath(path: String?): Boolean
}
