/*
 * Exposes static storage entry points that forward to BaseStorageHelper or StorageHelper
 * unchanged. The object keeps no state or cache of its own, so each result comes directly from
 * those helpers.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.content.Context
import com.tencent.qqmusiccommon.storage.BaseStorageHelper
import com.tencent.qqmusiccommon.storage.StorageHelper

object StorageProxyHelper {

    @JvmStatic
    fun initStorage(context: Context, include: Boolean, callback: (state: Boolean) -> Unit) {
        // The lambda passes the storage state through unchanged; when and on which thread the
        // callback runs is decided by checkStorage.
        BaseStorageHelper.checkStorage(context, include) { state ->
            callback.invoke(state)
        }
    }

    @JvmStatic
    fun getBackupLocationPath(path: String, include: Boolean): String {
        return StorageHelper.getBackupLocationPath(path, include)
    }

    /**
     * getDefaultPath and getFilePath both call StorageHelper.getFilePath, so they return the same
     * path for the same fileType.
     */
    @JvmStatic
    fun getDefaultPath(fileType: Int): String {
        return StorageHelper.getFilePath(fileType)
    }

    @JvmStatic
    fun getMainPath(): String {
        return StorageHelper.getMainPath()
    }

    @JvmStatic
    fun getParentFileDirPath(): String {
        return StorageHelper.getParentFileDirPath()
    }

    @JvmStatic
    fun getRawStoragePaths(): List<String> {
        return StorageHelper.getRawStoragePaths()
    }

    @JvmStatic
    fun getSdCardState(): String {
        return StorageHelper.getSdCardState()
    }

    @JvmStatic
    fun getRawAvailableSpace(path: String): Long {
        return StorageHelper.getRawAvailableSpace(path)
    }

    @JvmStatic
    fun getFilePath(fileType: Int): String {
        return StorageHelper.getFilePath(fileType)
    }

    @JvmStatic
    fun getStoragePaths(): List<String> {
        return StorageHelper.getStoragePaths()
    }
}
