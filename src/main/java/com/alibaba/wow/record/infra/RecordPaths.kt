/*
 * Turns a base name and a Suffix into a file name or File, optionally under a parent directory,
 * and resolves the per-uid and shared record directories under the app's external files directory.
 * Apart from what getExternalFilesDir itself does, these helpers only join names and create
 * nothing on disk.
 */
package com.alibaba.wow.record.infra

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.record.Suffix
import java.io.File

/**
 * 录音/转写文件路径工具
 */
object RecordPaths {
    /**
     * 创建不带父目录的文件对象。
     */
    @JvmStatic
    fun createFile(fileName: String, suffix: Suffix): File {
        return createFileInParent(fileName, suffix, null)
    }

    /**
     * 在指定父目录下创建文件对象。
     */
    @JvmStatic
    fun createFileInParent(fileName: String, suffix: Suffix, parent: File?): File {
        val target = buildFileName(fileName, suffix)
        // A null parent leaves target as a relative path.
        return File(parent, target)
    }

    /**
     * 拼接文件名，不触碰 IO。
     */
    @JvmStatic
    fun buildFileName(fileName: String, suffix: Suffix): String {
        return fileName + suffix.value
    }

    /**
     * 获取指定 uid 的录音目录；若 uid 为空返回 null。
     */
    @JvmStatic
    fun getUidRecordDir(uid: String?): File? {
        if (uid.isNullOrEmpty()) {
            return null
        }
        val root = RecordConstants.aiRecordPath
        return WowApp.getApplication().getExternalFilesDir("$root/$uid/")
    }

    /**
     * 根录音目录（共享目录）。
     */
    @JvmStatic
    fun getRecordRootDir(): File? {
        return WowApp.getApplication().getExternalFilesDir(RecordConstants.aiRecordSharePath)
    }
}
