/*
 * Reports external storage state and whether the volume holding the media save path can take a
 * request plus a 100 MB reserve. It does this by looking up that volume's UUID through
 * StorageManager and comparing the volume's allocatable bytes.
 */
package com.alibaba.wow.filetransfer.utils

import android.content.Context
import android.os.Environment
import android.os.storage.StorageManager
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.filetransfer.MediaType
import java.io.File
import java.io.IOException

object StorageUtils {
    private const val TAG = "StorageUtils"

    // 预留空间 100MB
    private val reserveSize = 100L * 1024 * 1024

    /**
     * Exposes the same 100 MB (104,857,600 bytes) reserve that the space check adds to every
     * request.
     */
    fun getReserveSize(): Long = reserveSize

    //判断外部存储器是否可读
    fun isExternalStorageReadable(): Boolean {
        val status = Environment.getExternalStorageState()
        // Read-only media counts as readable here, while the mounted check below accepts only
        // MEDIA_MOUNTED.
        return status in setOf(
            Environment.MEDIA_MOUNTED,
            Environment.MEDIA_MOUNTED_READ_ONLY
        )
    }

    //判断外部存储器是否可写
    fun isExternalStorageMounted(): Boolean {
        val state = Environment.getExternalStorageState()
        return state == Environment.MEDIA_MOUNTED
    }

    @Throws(IOException::class)
    fun isInternalStorageSpaceEnough(requestRom: Long): Boolean {
        val start = System.currentTimeMillis()
        val storageManager = WowApp.getApplication().getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val mediaSavePath = FileUtils.getMediaSavePath(MediaType.MEDIA_FILE)!!
        val uuid = storageManager.getUuidForPath(File(mediaSavePath))

        val availableBytes = storageManager.getAllocatableBytes(uuid)

        WowLog.d(TAG, "isInternalStorageSpaceEnough availableBytes:$availableBytes requestRom:$requestRom" +
                "  cost:${System.currentTimeMillis() - start}")
        return availableBytes >= requestRom + reserveSize
    }
}
