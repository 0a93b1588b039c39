/*
 * Picks unfinished upload records whose file path matches no local album entry. It passes their
 * record ids to the uploader's queryRecords and returns those records.
 */
package com.alibaba.wow.cloudstorage

import com.alibaba.wow.cloudstorage.utils.WowLog
import com.alibaba.wow.service.album.AlbumCloudEntity
import com.bririlin.clouddrive.open.model.QKOPUploadRecord

// 判断record是否符合删除条件
internal suspend fun filterRecordsByLocalFile(
    records: Array<QKOPUploadRecord>,
    fileInfos: List<AlbumCloudEntity>,
    manager: CloudStorageManager
): List<QKOPUploadRecord> {

    // 上传状态为 0、1、2 的记录视为未完成
    val uncompleteRecord = records.filter {
        it.uploadState == QKOPUploadRecord.STATE_WAITING ||
                it.uploadState == QKOPUploadRecord.STATE_UPLOADING ||
                it.uploadState == QKOPUploadRecord.STATE_PAUSED
    }

    // Matching is exact equality of filePath and path, so an empty fileInfos selects every
    // unfinished record.
    val deleteRecords = uncompleteRecord.filter { record ->
        fileInfos.none { record.filePath == it.path }
    }

    // Nothing to report, so the log and the uploader call are skipped.
    if (deleteRecords.isEmpty()) {
        return deleteRecords
    }
    WowLog.d("CloudStorageManager", "checkRecordsByLocalFile: delete records size: ${deleteRecords.size}")

    // Without an uploader the records are still returned, unqueried.
    manager.getUploaderOf()?.let { uploader ->
        val recordIds = deleteRecords.map { it.recordId }
        uploader.queryRecords(recordIds)
    }

    return deleteRecords

}
