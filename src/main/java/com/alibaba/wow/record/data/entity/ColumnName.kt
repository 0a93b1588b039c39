/*
 * Defines the column names shared by record rows and turns a BaseTableEntry into ContentValues
 * keyed by those names. RecordUpdateBuilder uses the same constants as both column names and
 * accepted JSON keys, so renaming a constant changes both at once. The conversion writes only the
 * fields that carry a value, so a partly filled record produces a partial row rather than
 * overwriting the other columns with defaults.
 */
package com.alibaba.wow.record.data.entity

import android.content.ContentValues
import com.alibaba.bee.impl.table.BaseTableEntry

object ColumnName{
    const val taskLinkIdColumn = "taskLinkId"

    const val filePathColumn = "filePath"

    const val timestampColumn = "timestamp"

    const val fileSizeColumn = "fileSize"

    const val durationColumn = "duration"

    const val taskKeyColumn = "taskKey"

    const val titleColumn = "title"

    const val statusColumn = "status"

    const val uuidColumn = "uuid"


    const val fileKeyColumn = "fileKey"

    const val uploadStatusColumn = "uploadStatus"

    const val downloadStatusColumn = "downloadStatus"

    const val transferStatusColumn = "transferStatus"

    const val abstractStatusColumn = "abstractStatus"

    const val enhanceStatusColumn = "enhanceStatus"

    const val transferTimeColumn = "transferTime"

    const val abstractTimeColumn = "abstractTime"

    const val userTitleColumn = "userTitle"

    /**
     * 将 BaseTableEntry 转换为 ContentValues
     * 用于数据库插入/更新操作
     */
    fun toContentValues(tableEntry: BaseTableEntry): ContentValues {
        val values = ContentValues()

        // Any entry that is not an AIRecordInfo yields an empty ContentValues rather than an
        // error, and callers cannot tell that apart from a record with every field unset.
        if (tableEntry !is AIRecordInfo) return values
        val info = tableEntry

        // 只添加非空字段
        if (info.taskLinkId.isNotEmpty()) {
            values.put(taskLinkIdColumn, info.taskLinkId)
        }
        info.filePath?.let { values.put(filePathColumn, it) }
        // Negative numbers mean "unset" for timestamp, fileSize, duration and status, so -1 is
        // left out while 0 is written; for example, a duration of 0 still overwrites the stored
        // duration.
        if (info.timestamp >= 0) {
            values.put(timestampColumn, info.timestamp)
        }
        if (info.fileSize >= 0) {
            values.put(fileSizeColumn, info.fileSize)
        }
        if (info.duration >= 0) {
            values.put(durationColumn, info.duration)
        }

        info.taskKey?.let { values.put(taskKeyColumn, it) }

        info.title?.let { values.put(titleColumn, it) }

        if (info.status >= 0) {
            values.put(statusColumn, info.status)
        }

        // From uuid onward, a string is skipped only when it is null, so an empty string is still
        // written and replaces the column; only taskLinkId is also skipped when empty.
        if (info.uuid != null) {
            values.put(uuidColumn, info.uuid)
        }

        if (info.fileKey != null) {
            values.put(fileKeyColumn, info.fileKey)
        }

        if (info.uploadStatus != null) {
            values.put(uploadStatusColumn, info.uploadStatus)
        }

        if (info.downloadStatus != null) {
            values.put(downloadStatusColumn, info.downloadStatus)
        }

        if (info.transferStatus != null) {
            values.put(transferStatusColumn, info.transferStatus)
        }

        if (info.abstractStatus != null) {
            values.put(abstractStatusColumn, info.abstractStatus)
        }

        if (info.enhanceStatus != null) {
            values.put(enhanceStatusColumn, info.enhanceStatus)
        }

        if (info.transferTime != null) {
            values.put(transferTimeColumn, info.transferTime)
        }

        if (info.abstractTime != null) {
            values.put(abstractTimeColumn, info.abstractTime)
        }

        if (info.userTitle != null) {
            values.put(userTitleColumn, info.userTitle)
        }

        return values
    }
}
