/*
 * Resolves the directories the playback module reads and writes. Song and download locations come
 * from FileConfig, temp and cache folders come from StorageHelper index lookups, and volume, state
 * and selected-path queries go to a StorageManager that initStorage obtains and
 * exitPlaybackModuleStorage drops. Several cache getters create their folder on demand. They fall
 * back to an app-private directory from the player service context when the shared folder is
 * unusable or the service asks for internal storage. Until initStorage has run, the manager-backed
 * getters return null, empty strings, empty lists or false.
 */
package com.tencent.qqmusiccommon.storage

import android.content.Context
import android.os.DeadObjectException
import com.tencent.config.FileConfig
import com.tencent.qqmusic.innovation.common.storage.StorageVolume
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.module.common.Global
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.io.File

open class DefaultStorageProvider : IPlaybackModuleStorageProvider {
    /**
     * Null until initStorage runs, and null again after exitPlaybackModuleStorage. Every
     * manager-backed getter checks it before use.
     */
    private var storageManager: StorageManager? = null

    override val downloadSongPathFlags: List<String?>
        get() = FileConfig.getSongDirNames()

    override fun exitPlaybackModuleStorage() {
        try {
            storageManager?.release()
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusiccommon/storage/DefaultStorageProvider",
                "exitPlaybackModuleStorage"
            )
            SDKLog.error(TAG, "[exitPlaybackModuleStorage] exception.", e)
        } finally {
            // Cleared in finally so the provider reads as uninitialised even when release throws.
            // A later initStorage fetches a manager again.
            storageManager = null
        }
    }

    override fun getCachePath(): String? {
        return StorageHelper.getInternalFilePath(23)
    }

    override val downloadSongPath: String
        get() = FileConfig.getSongPath()

    /**
     * Appends a cacheOrigin folder directly to the main path, so the main path is expected to end
     * with a separator. The folder is created if absent, and null is returned when there is no
     * main path.
     */
    override fun getCacheOriginPath(): String? {
        val mainPath = StorageHelper.getMainPath() ?: return null
        val path = mainPath + "cacheOrigin" + File.separator
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        return path
    }

    override val songPath: String
        get() = FileConfig.getSongPath()

    /**
     * Starts from the shared folder for index 26 and creates it. When the player service requests
     * internal storage and has a context, the result switches to the private cache directory from
     * getDir, with a trailing separator added. Any exception leaves the shared path as the result.
     */
    override fun cacheSongPath(): String {
        var cachePath: String? = StorageHelper.getFilePath(26)
        try {
            val file = File(cachePath)
            if (!file.exists()) {
                file.mkdirs()
            }
            val context = QQPlayerServiceNew.getContext()
            // Use the app-private directory when internal storage is required
            if (QQPlayerServiceNew.getSpecialNeedInterface().useInternalStorage() && context != null) {
                val dir = context.getDir("cache", Context.MODE_PRIVATE)
                cachePath = dir.absolutePath + File.separator
            } else {
                SDKLog.info(TAG, "[getCacheFolder]: mContext is null?:$context")
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusiccommon/storage/DefaultStorageProvider",
                "cacheSongPath"
            )
            SDKLog.error(TAG, e)
        }
        return cachePath!!
    }

    override fun getBackupLocationPath(
        path: String?,
        needChangeCurStoragepath: Boolean
    ): String? {
        return StorageHelper.getBackupLocationPath(path, needChangeCurStoragepath)
    }

    override fun getBigDataMainPath(): String? {
        return storageManager?.carPath
    }

    /**
     * Returns the manager's selected path, or an empty string when either the manager or its
     * selection is absent, so callers get no null here.
     */
    override fun getBigDataStoragePath(): String? {
        return if (storageManager != null) {
            val selectedPath = storageManager!!.selectedPath
            if (selectedPath != null) selectedPath else ""
        } else ""
    }

    override fun getFilePath(index: Int): String? {
        return storageManager?.getFilePath(index)
    }

    /**
     * Uses the same empty-string fallback on the manager's carDirPath. getBigDataMainPath, by
     * contrast, returns null when there is no manager.
     */
    override fun getMainPath(): String? {
        return if (storageManager != null) {
            val carDirPath = storageManager!!.carDirPath
            if (carDirPath != null) carDirPath else ""
        } else ""
    }

    override val rawStoragePaths: List<String>
        get() = StorageHelper.getStoragePaths()

    override fun getSdCardState(): String? {
        return if (storageManager != null) {
            val storageState = storageManager!!.storageState
            if (storageState != null) storageState else ""
        } else ""
    }

    override fun getStoragePath(): String? {
        return if (storageManager != null) {
            val path = storageManager!!.storagePath
            if (path != null) path else ""
        } else ""
    }

    /**
     * Both a missing manager and a null volumePaths list yield an empty list.
     */
    override fun getStoragePaths(): List<String>? {
        return if (storageManager != null) {
            storageManager!!.volumePaths ?: emptyList()
        } else emptyList()
    }

    override fun getStorageVolumes(): List<StorageVolume>? {
        return if (storageManager != null) {
            storageManager!!.volumes ?: emptyList()
        } else emptyList()
    }

    override val defaultSongPath: String
        get() = FileConfig.getDefaultSongPath()

    override fun getTempPath(): String? {
        return StorageHelper.getFilePath(23)
    }

    /**
     * False until initStorage has stored a manager; after that it reflects the manager's mount
     * state.
     */
    override val isSdcardAvailable: Boolean
        get() = if (storageManager != null) {
            storageManager!!.isMounted
        } else false

    override fun getPathSize(path: String): Long {
        return StorageHelper.getAvailableSpace(path)
    }

    /**
     * Prefers the shared folder for index 27 and creates it. If it still isn't a writable
     * directory, or internal storage is requested, the method switches to the private firstPiece
     * directory and returns null when that one is unusable too. Any non-null result ends with a
     * separator.
     */
    override fun firstPiecePath(): String? {
        var folder = File(StorageHelper.getFilePath(27))
        try {
            if (!folder.exists()) {
                folder.mkdirs()
            }
            if (!folder.exists() || !folder.isDirectory || !folder.canWrite() || QQPlayerServiceNew.getSpecialNeedInterface().useInternalStorage()) {
                folder = QQPlayerServiceNew.getContext().getDir("firstPiece", Context.MODE_PRIVATE)
                if (folder.exists() && folder.isDirectory && folder.canWrite()) {
                    folder = File(folder.absolutePath + File.separator)
                } else {
                    return null
                }
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusiccommon/storage/DefaultStorageProvider",
                "firstPiecePath"
            )
            SDKLog.error("AudioFirstPieceManager", "getOnlineSongFilePath error =" + e.message)
            // A DeadObjectException signals that a remote binder call hit a dead process, so the
            // main service is restarted. The folder chosen before the failure is still returned.
            if (e is DeadObjectException) {
                QQPlayerServiceNew.restartMainService(false)
            }
        }
        return folder.absolutePath + File.separator
    }

    /**
     * Uses the external app cache when available and otherwise the internal cache dir.
     * externalCacheDir can be null when shared storage is not mounted, and the elvis on the return
     * covers that case as well as an exception.
     */
    override fun p2pCachePath(): String {
        val context = Global.getContext() ?: UtilContext.getContext()
        val cacheDir = try {
            context.externalCacheDir
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusiccommon/storage/DefaultStorageProvider",
                "p2pCachePath"
            )
            null
        }

        return cacheDir?.absolutePath ?: context.cacheDir.absolutePath
    }

    /**
     * Must run before the manager-backed getters return real data. The helper is initialised with
     * the service context, and its manager is cached here.
     */
    override fun initStorage() {
        BaseStorageHelper.init(QQPlayerServiceNew.getContext(), false)
        storageManager = BaseStorageHelper.getStorageManager()
    }

    /**
     * Follows the same fallback scheme as firstPiecePath, using index 8 and the private oltmp
     * directory. Only the private path gets a trailing separator appended; the shared path is
     * returned as StorageHelper gives it. On exception the shared path is returned.
     */
    override fun onlineTmpPath(): String? {
        var cachePath: String? = StorageHelper.getFilePath(8)
        val folder = File(cachePath)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        try {
            if (!folder.exists() || !folder.isDirectory || !folder.canWrite() || QQPlayerServiceNew.getSpecialNeedInterface().useInternalStorage()) {
                val dir = QQPlayerServiceNew.getContext().getDir("oltmp", Context.MODE_PRIVATE)
                if (!dir.exists() || !dir.isDirectory || !dir.canWrite()) {
                    return null
                }
                cachePath = dir.absolutePath + File.separator
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusiccommon/storage/DefaultStorageProvider",
                "onlineTmpPath"
            )
            e.printStackTrace()
            if (e is DeadObjectException) {
                QQPlayerServiceNew.restartMainService(false)
            }
        }
        return cachePath
    }

    /**
     * Delegates to the manager with true as the second argument, and returns false when no manager
     * exists.
     */
    override fun setBigDataStoragePath(path: String?): Boolean {
        return storageManager?.setStoragePath(path, true) ?: false
    }

    companion object {
        private const val TAG = "DefaultStorageProvider"
    }
}
