/*
 * Path helpers that append the platform separator when it is missing, so /data/a becomes /data/a/
 * on Unix-like systems, and delete a whole file tree.
 */
@file:JvmName("StoreUtilKt")

package com.tencent.qqmusic.qplayer.baselib.util

import java.io.File

private val separator = File.separator
/**
 * 文件系统路径保持后面一致使用系统的文件分割符
 * */
fun String.ensureTrailingSeparator(): String {
    return if (!this.endsWith(separator)) {
        this + separator
    } else {
        this
    }
}

fun deleteRecursively(path: String) {
    File(path).deleteRecursively()
}
