/*
 * Deletes a QFile's underlying file or directory tree depth-first. Entries that cannot be removed
 * immediately fall back to deleteOnExit.
 */
package com.tencent.qqmusiccommon.storage

import java.io.File

fun QFile.deleteQFile(): Boolean {
    val file = file ?: return false
    return deleteQFileRecursive(file)
}

fun QFile.deleteQFileRecursive(file: File?): Boolean {
    if (null == file || !file.exists()) return false
    if (file.isFile) {
        deleteLocalFile(file)
    } else if (file.isDirectory) {
        // 如果它是一个目录
        // 声明目录下所有的文件 files[];
        val files = file.listFiles()
        // listFiles returns null on an I/O error, and in that case the directory itself is left in
        // place. The directory is deleted only after its children, because File.delete fails on
        // non-empty directories.
        if (files != null) {
            // 遍历目录下所有的文件
            for (i in files) {
                // 把每个文件用这个方法进行迭代
                deleteQFileRecursive(i)
            }
            deleteLocalFile(file)
        }
    }
    // True means only that the starting path existed; the results of the individual deletes are
    // not reported.
    return true
}

fun deleteLocalFile(file: File?): Boolean {
    if (file == null) return true
    return if (file.exists()) {
        file.delete().apply {
            if (!this) {
                file.deleteOnExit()
            }
        }
    } else {
        true
    }
}

@JvmName("deleteQFileAt")
fun deleteQFile(file: QFile): Boolean = file.deleteQFile()
