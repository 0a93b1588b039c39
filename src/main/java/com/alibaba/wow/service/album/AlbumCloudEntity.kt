/*
 * Holds one file's cloud upload record, pairing its local id and path with upload progress.
 */
package com.alibaba.wow.service.album

import androidx.annotation.Keep

@Keep
data class AlbumCloudEntity(
    val localId: String,
    val path: String,
    val fileSize: Long,
    val uploadedSize: Long,
    val uploadStatus: Int,
    val recordId: String,
    val deviceName: String
)
