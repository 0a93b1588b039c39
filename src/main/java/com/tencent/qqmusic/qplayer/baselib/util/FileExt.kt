/*
 * Extension helpers for creating, sizing, counting and clearing files and directories, plus quiet
 * closing and case-insensitive name sorting. Directory walks recurse through listFiles and treat a
 * null listing as empty.
 */
package com.tencent.qqmusic.qplayer.baselib.util

import com.tencent.qqmusic.innovation.common.logging.MLog
import java.io.Closeable
import java.io.File
import java.io.IOException

internal const val KB = 1024L
internal const val MB = KB * 1024
internal const val GB = MB * 1024

fun File.deleteChildRecursively() {
    runCatching {
        listFiles()?.forEach { file ->
            if (file.isDirectory) {
                file.deleteRecursively()
            } else {
                file.delete()
            }
        }
    }.onFailure {
        MLog.errorThrowable("FileUtil", "deleteChildRecursively err", it)
    }
}

fun File.countDirectories(): Int {
    if (!isDirectory) {
        return 0
    }

    var count = 0
    listFiles()?.forEach {
        // Nested directories are counted at any depth and files are skipped. For root/a/b/c, a
        // counts 1 plus b's 1 plus c's 1, giving 3.
        if (!it.isDirectory) return@forEach
        count++
        count += it.countDirectories()
    }

    return count
}

fun File.ensureDirectory() {
    when {
        isDirectory -> return
        // A plain file at this path is deleted so that a directory can take its place. mkdirs also
        // creates any missing parents.
        isFile && !delete() -> throw IOException("无法创建文件夹：原文件无法删除")
        !exists() -> if (!mkdirs()) throw IOException("无法创建文件夹：创建失败")
    }
}

fun File.ensureFile() {
    // The parent is created first so createNewFile has a place to put the file.
    parentFile?.ensureDirectory()
    when {
        isDirectory && !deleteRecursively() -> throw IOException("无法创建文件：原文件夹无法删除")
        !exists() -> if (!createNewFile()) throw IOException("文件创建失败")
    }
}

fun closeQuietly(vararg closeables: Closeable) {
    for (closeable in closeables) {
        runCatching {
            closeable.close()
        }.onFailure { t ->
            QLog.logWarn("FileUtil", "[safeClose] failed.", t)
        }
    }
}

internal fun sortByName(files: Collection<File>): Collection<File> {
    return files.sortedWith { o1, o2 ->
        o1.name.compareTo(o2.name, true)
    }
}

fun File.calculateSize(): Long {
    return if (isDirectory) {
        // Sums file lengths over the whole tree, and a directory whose listing is null counts as
        // 0.
        listFiles()?.asSequence()?.map { file -> file.calculateSize() }?.sum() ?: 0L
    } else {
        length()
    }
}
