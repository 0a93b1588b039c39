package com.alibaba.wow.wowmaintab.data

/**
 * 文件传输的状态信息
 *
 */
data class FileTransferBean(
    val currentDevice: String?,
    val errorCode: Int?,
    val fileDir: String?,
    val importedFileCount: Int?,
    val thumbnailNameList: List<String>?,
    val totalFileCount: Int?,
    val transferState: Int?,
)
