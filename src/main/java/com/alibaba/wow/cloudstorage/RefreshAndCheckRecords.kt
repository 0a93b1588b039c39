/*
 * Refreshes local album entries from the upload records, then checks the same records against
 * those entries, in that order.
 */
package com.alibaba.wow.cloudstorage

import com.alibaba.wow.service.album.AlbumCloudEntity
import com.bririlin.clouddrive.open.model.QKOPUploadRecord

private suspend fun CloudStorageManager.refreshAndCheckRecords(
    records: Array<QKOPUploadRecord>,
    allFileInfos: List<AlbumCloudEntity>
) {
    refreshLocalFileByRecords(records, allFileInfos)
    checkRecordsByLocalFile(records, allFileInfos)
}
