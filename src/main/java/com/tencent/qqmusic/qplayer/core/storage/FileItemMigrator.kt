/*
 * Runs a one-time storage migration, gated by a version number kept in SimpleSp. migrate() reads
 * the stored version. If it is zero or less, it runs the legacy step, and then it stores
 * TARGET_VERSION. The legacy step moves files from one legacy directory into
 * FilePathSupplier.cacheSongPath and empties three others. Each directory name is looked up in two
 * places: the app-private directory from Context.getDir, and a "qqmusiccar" folder under each raw
 * storage path from PlaybackStorageProvider. Every failure is logged and swallowed, so the version
 * is stored even when files remain.
 */
package com.tencent.qqmusic.qplayer.core.storage

import com.tencent.config.FilePathConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.qplayer.baselib.storage.FilePathSupplier
import com.tencent.qqmusiccommon.SimpleSp
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class FileItemMigrator {

    private fun deleteDirFiles(dirName: String) {
        try {
            // Android's getDir rejects names containing a path separator, so the trailing one is
            // trimmed. Mode 0 is MODE_PRIVATE, and getDir creates the directory if it is missing.
            val itemDir = UtilContext.getContext().getDir(dirName.trimEnd(File.separatorChar), 0)
            // listFiles returns null for a missing or unreadable directory, which skips the loop.
            // Only direct children are deleted, and File.delete leaves non-empty subdirectories in
            // place.
            itemDir.listFiles()?.forEach { deleteFile(it.absolutePath) }
        } catch (e: Exception) {
            MLog.errorThrowable(TAG, "deleteDirFiles exception.", e)
        }

        // A separate try block means a failure in the private directory does not skip the external
        // storage roots.
        try {
            PlaybackStorageProvider.rawStoragePaths.forEach { storagePath ->
                val itemDir = joinPaths(storagePath, "qqmusiccar", dirName)
                File(itemDir).listFiles()?.forEach { deleteFile(it.absolutePath) }
            }
        } catch (e: Exception) {
            MLog.errorThrowable(TAG, "deleteDirFiles exception.", e)
        }
    }

    private fun deleteFile(path: String) {
        try {
            MLog.verbose(TAG, "deleteFile: $path")
            val file = File(path)
            // The boolean result is ignored, so a file that cannot be deleted is left behind
            // silently.
            file.delete()
        } catch (e: Exception) {
            MLog.errorThrowable(TAG, "deleteFile: $path", e)
        }
    }

    private fun migrateLegacyStorage() {
        val downloadSongPathFlag = FilePathConfig.FILE_PATHS[26]
        moveDirFiles(downloadSongPathFlag, FilePathSupplier.cacheSongPath)

        val tmpPathFlag = FilePathConfig.FILE_PATHS[27]
        deleteDirFiles(tmpPathFlag)

        val cacheOriginPathFlag = FilePathConfig.FILE_PATHS[8]
        deleteDirFiles(cacheOriginPathFlag)

        // The literal "cacheOrigin" is cleared as well as the configured entry at index 8.
        deleteDirFiles("cacheOrigin")
    }

    private fun moveDirFiles(dirName: String, newPath: String) {
        try {
            val itemDir = UtilContext.getContext().getDir(dirName.trimEnd(File.separatorChar), 0)
            itemDir.listFiles()
                ?.forEach { moveFile(it.absolutePath, File(newPath, it.name).absolutePath) }
        } catch (e: Exception) {
            MLog.errorThrowable(TAG, "moveDirFiles exception.", e)
        }

        try {
            PlaybackStorageProvider.rawStoragePaths.forEach { storagePath ->
                val itemDir = joinPaths(storagePath, "qqmusiccar", dirName)
                File(itemDir).listFiles()
                    ?.forEach { moveFile(it.absolutePath, File(newPath, it.name).absolutePath) }
            }
        } catch (e: Exception) {
            MLog.errorThrowable(TAG, "moveDirFiles exception.", e)
        }
    }


    private fun moveFile(path: String, newPath: String) {
        var copied = false
        try {
            MLog.verbose(TAG, "moveFile: $path -> $newPath")
            // A stream copy, unlike File.renameTo, also works when source and target sit on
            // different volumes. FileOutputStream truncates any existing target.
            FileInputStream(File(path)).use { fis ->
                FileOutputStream(File(newPath)).use { fos ->
                    fis.copyTo(fos)
                }
            }
            copied = true
        } catch (e: Exception) {
            MLog.errorThrowable(TAG, "moveFile: $path -> $newPath", e)
        } finally {
            // The source file is removed only when the copy succeeded.
            try {
                if (copied) File(path).delete()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Every part is followed by a separator unless it already ends with one. For example, ("a/",
     * "b") gives "a/b/", and the result always ends with a separator unless no parts are given.
     */
    private fun joinPaths(vararg parts: String): String {
        return StringBuilder().apply {
            parts.forEach {
                append(it)
                if (!it.endsWith(File.separator)) {
                    append(File.separatorChar)
                }
            }
        }.toString()
    }

    fun migrate() {
        // Reads 0 when nothing has been stored yet.
        val migrateVersion = SimpleSp.get(SP_NAME).getInt(MIGRATE_VERSION_KEY, 0)
        if (migrateVersion >= TARGET_VERSION) {
            return
        }

        MLog.debug(TAG, "migrateVersion: $migrateVersion, migrateVersion: $TARGET_VERSION")
        // Only a stored value of 0 or less runs the legacy step. A later version range would need
        // its own branch.
        if (migrateVersion <= 0) {
            migrateLegacyStorage()
        }
        // Written even after partial failures, since every step catches its own exceptions, so the
        // migration is never retried.
        SimpleSp.get(SP_NAME).setInt(MIGRATE_VERSION_KEY, TARGET_VERSION)
        MLog.debug(TAG, "migrate end.")
    }

    companion object {
        private const val TAG = "FileItemMigrator"

        private const val TARGET_VERSION = 1

        private const val MIGRATE_VERSION_KEY = "migrate_version"
        private const val SP_NAME = "file_item_migrate"
    }
}
