/*
 * Implements the deprecated storage interface for playback, with the big-data and backup methods
 * returning false or null and the lifecycle methods doing nothing. Paths come from
 * FilePathSupplier.externalPublicPath, which is the main path, and its parent directory is the
 * storage path and default song path. The song path prefers a download directory kept in
 * ConfigPreferences and creates it if needed, otherwise it uses a song folder under the storage
 * path. Volume listing and file-path lookup log a deprecated-usage error on every call.
 */
package com.tencent.qqmusic.qplayer.core.storage

import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import android.text.TextUtils
import com.tencent.config.FilePathConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.storage.StorageUtils
import com.tencent.qqmusic.innovation.common.storage.StorageVolume
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.qplayer.baselib.storage.FilePathSupplier
import com.tencent.qqmusiccommon.ConfigPreferences
import com.tencent.qqmusiccommon.storage.IDeprecatedStorageInterface
import java.io.File

class DeprecatedPlaybackStorageImpl : IDeprecatedStorageInterface {

    companion object {
        const val TAG = "DeprecatedPlaybackStorageImpl"
    }

    override fun exitPlaybackModuleStorage() {
    }

    override fun setBigDataStoragePath(path: String?): Boolean {
        return false
    }

    override fun initStorage() {
    }

    override fun getBigDataStoragePath(): String? {
        return null
    }

    override fun getBigDataMainPath(): String? {
        return null
    }

    override fun getStoragePaths(): List<String?>? {
        // Always one element, built from getStoragePath and not from the mounted volumes.
        return listOf(getStoragePath())
    }

    override val rawStoragePaths: List<String?>?
        get() = getStorageVolumes()?.map { it?.path }

    override fun getStorageVolumes(): List<StorageVolume?>? {
        // The exception is only logged, never thrown, so the method still goes on to return
        // volumes.
        MLog.errorThrowable(TAG, "[getStorageVolumes] ", IllegalAccessException("deprecated usage."))

        val manager = UtilContext.getContext().getSystemService(Context.STORAGE_SERVICE) as? StorageManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // getDirectory and getState on the platform volume need API 30, hence the R check, and
            // a missing manager gives an empty list.
            return manager?.storageVolumes?.map {
                StorageVolume(
                    it.directory?.absolutePath,
                    it.isPrimary,
                    it.isRemovable,
                    it.state
                )
            } ?: emptyList()
        } else {
            // Before R a failure returns null, unlike the empty list of the branch above.
            try {
                val mountedPath = Environment.getExternalStorageDirectory().absolutePath
                val mountedVolumeInfos = StorageUtils.getMountedVolumeInfos(UtilContext.getContext())
                StorageUtils.getStorageVolumes(mountedVolumeInfos, mountedPath)
            } catch (e: Exception) {
                MLog.errorThrowable(TAG, "[getStorageVolumes] ", e)
                null
            }
        }
    }

    override fun getFilePath(index: Int): String? {
        MLog.errorThrowable(TAG, "[getFilePath] index: $index", IllegalAccessException("deprecated usage."))
        return null
    }

    override fun getBackupLocationPath(path: String?, needChangeCurStoragepath: Boolean): String? {
        return null
    }

    override val isSdcardAvailable: Boolean
        get() {
            val sdCardState = getSdCardState()
            // Only the exact MEDIA_MOUNTED state counts, so a read-only mount reports unavailable.
            return sdCardState != null && sdCardState == Environment.MEDIA_MOUNTED
        }

    override fun getSdCardState(): String? {
        return Environment.getExternalStorageState(File(getMainPath()))
    }

    override fun getMainPath(): String? {
        return FilePathSupplier.externalPublicPath
    }

    override fun getStoragePath(): String {
        val supplier = FilePathSupplier
        // For a public path /a/b/Music this gives /a/b, and a path with no parent is returned as
        // it is.
        return (File(supplier.externalPublicPath).parentFile?.absolutePath
            ?: supplier.externalPublicPath)
    }

    override val defaultSongPath: String
        get() = getStoragePath()

    override val songPath: String
        get() = findSongPath()

    private fun findSongPath(): String {
        try {
            val downloadPath = ConfigPreferences.getInstance().getDownloadPath()
            MLog.info(TAG, "getSongPath: downloadPath from pref: $downloadPath")
            // A stored path is used only if the existence check passes, possibly after mkdirs,
            // whose own result is ignored.
            if (!TextUtils.isEmpty(downloadPath)) {
                val file = File(downloadPath)
                if (file.exists() && file.isDirectory) {
                    return downloadPath!!
                } else {
                    file.mkdirs()
                    if (file.exists() && file.isDirectory) {
                        return downloadPath!!
                    }
                }
            }
        } catch (th: Exception) {
            MLog.errorThrowable(TAG, "getSongPath mkdirs fail.", th)
        }

        // Also reached when the stored path is an existing regular file or cannot be created, for
        // example storage /a/b gives /a/b/song/.
        val songPath = "${defaultSongPath}/song/"
        MLog.info(TAG, "getSongPath: songPath: $songPath")
        return songPath
    }

    override val downloadSongPath: String
        get() = FilePathConfig.FILE_PATHS[23]

    override val downloadSongPathFlags: List<String?>
        get() = listOf(downloadSongPath, "QQMusic/", "qqmusic/song/")

    override fun getPathSize(path: String): Long {
        return try {
            val stat = StatFs(path)
            // Free bytes are block size times available blocks, for example 4096 × 1000 =
            // 4,096,000, and any exception returns -1.
            stat.blockSizeLong * stat.availableBlocksLong
        } catch (e: Exception) {
            MLog.errorThrowable(TAG, "[getAvailableSpace] exception.", e)
            -1
        }
    }
}
