/*
 * Small QKOPUploadRecord extensions that derive the file name and MP4 type from filePath, plus a
 * null-tolerant array count.
 */
package com.alibaba.wow.cloudstorage.utils

import com.bririlin.clouddrive.open.model.QKOPUploadRecord
import java.io.File

fun QKOPUploadRecord.getFileName(): String {
    return File(filePath).name
}

fun Array<QKOPUploadRecord>?.countRecords(): Int {
    return this?.size ?: 0
}

fun QKOPUploadRecord.isMp4File(): Boolean {
    // The extension is matched case-insensitively, so "MP4" also counts.
    return File(filePath).extension.equals("mp4", ignoreCase = true)
}
