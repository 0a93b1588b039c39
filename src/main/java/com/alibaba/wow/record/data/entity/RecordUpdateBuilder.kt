/*
 * Collects column changes for one record, identified by taskLinkId, and produces ContentValues for
 * a partial update. The setters and applyJson all write into one pending map keyed by ColumnName
 * constants, so a later call for the same column replaces an earlier one and call order decides
 * which value is kept. A column set to null stays pending as an explicit null and is written as
 * NULL, whereas ColumnName.toContentValues drops nulls. toContentValues adds taskLinkId and then
 * every pending pair.
 */
package com.alibaba.wow.record.data.entity

import android.content.ContentValues
import org.json.JSONObject

class RecordUpdateBuilder(val taskLinkId: String) {

    /**
     * A key with a null value means "write NULL", and an absent key means "leave the column
     * unchanged"; mutableMapOf keeps insertion order, so the output follows the order of the
     * calls.
     */
    private val pendingValues = mutableMapOf<String, Any?>()

    /**
     * Counts pending columns only, not taskLinkId, so after only setTitle the count is 1 while
     * toContentValues returns 2 entries.
     */
    val valueCount: Int
        get() = pendingValues.size

    fun hasValues(): Boolean = pendingValues.isNotEmpty()

    /**
     * Only keys present in the JSON are applied, and each is read as text through optString, which
     * never returns null, so this path never sets a column to NULL. timestamp, fileSize, duration,
     * status, uuid and taskLinkId are not read from JSON and can only be set through their
     * setters.
     */
    fun applyJson(params: JSONObject): RecordUpdateBuilder {
        if (params.has(ColumnName.filePathColumn)) {
            setFilePath(params.optString(ColumnName.filePathColumn))
        }
        if (params.has(ColumnName.titleColumn)) {
            setTitle(params.optString(ColumnName.titleColumn))
        }
        if (params.has(ColumnName.taskKeyColumn)) {
            setTaskKey(params.optString(ColumnName.taskKeyColumn))
        }
        if (params.has(ColumnName.fileKeyColumn)) {
            setFileKey(params.optString(ColumnName.fileKeyColumn))
        }
        if (params.has(ColumnName.uploadStatusColumn)) {
            setUploadStatus(params.optString(ColumnName.uploadStatusColumn))
        }
        if (params.has(ColumnName.downloadStatusColumn)) {
            setDownloadStatus(params.optString(ColumnName.downloadStatusColumn))
        }
        if (params.has(ColumnName.transferStatusColumn)) {
            setTransferStatus(params.optString(ColumnName.transferStatusColumn))
        }
        if (params.has(ColumnName.abstractStatusColumn)) {
            setAbstractStatus(params.optString(ColumnName.abstractStatusColumn))
        }
        if (params.has(ColumnName.enhanceStatusColumn)) {
            setEnhanceStatus(params.optString(ColumnName.enhanceStatusColumn))
        }
        if (params.has(ColumnName.transferTimeColumn)) {
            setTransferTime(params.optString(ColumnName.transferTimeColumn))
        }
        if (params.has(ColumnName.abstractTimeColumn)) {
            setAbstractTime(params.optString(ColumnName.abstractTimeColumn))
        }
        if (params.has(ColumnName.userTitleColumn)) {
            setUserTitle(params.optString(ColumnName.userTitleColumn))
        }
        return this
    }

    fun setFilePath(filePath: String?): RecordUpdateBuilder {
        pendingValues[ColumnName.filePathColumn] = filePath
        return this
    }

    /**
     * The Long is stored boxed, and toContentValues later routes it to the Long overload of put.
     */
    fun setTimestamp(timestamp: Long): RecordUpdateBuilder {
        pendingValues[ColumnName.timestampColumn] = timestamp
        return this
    }

    fun setFileSize(fileSize: Long): RecordUpdateBuilder {
        pendingValues[ColumnName.fileSizeColumn] = fileSize
        return this
    }

    /**
     * duration and status are stored as Int, which is a separate branch from Long in
     * toContentValues.
     */
    fun setDuration(duration: Int): RecordUpdateBuilder {
        pendingValues[ColumnName.durationColumn] = duration
        return this
    }

    fun setTaskKey(taskKey: String?): RecordUpdateBuilder {
        pendingValues[ColumnName.taskKeyColumn] = taskKey
        return this
    }

    fun setTitle(title: String?): RecordUpdateBuilder {
        pendingValues[ColumnName.titleColumn] = title
        return this
    }

    fun setStatus(status: Int): RecordUpdateBuilder {
        pendingValues[ColumnName.statusColumn] = status
        return this
    }

    fun setUuid(uuid: String?): RecordUpdateBuilder {
        pendingValues[ColumnName.uuidColumn] = uuid
        return this
    }

    fun setFileKey(fileKey: String?): RecordUpdateBuilder {
        pendingValues[ColumnName.fileKeyColumn] = fileKey
        return this
    }

    fun setUploadStatus(uploadStatus: String?): RecordUpdateBuilder {
        pendingValues[ColumnName.uploadStatusColumn] = uploadStatus
        return this
    }

    fun setDownloadStatus(downloadStatus: String?): RecordUpdateBuilder {
        pendingValues[ColumnName.downloadStatusColumn] = downloadStatus
        return this
    }

    fun setTransferStatus(transferStatus: String?): RecordUpdateBuilder {
        pendingValues[ColumnName.transferStatusColumn] = transferStatus
        return this
    }

    fun setAbstractStatus(abstractStatus: String?): RecordUpdateBuilder {
        pendingValues[ColumnName.abstractStatusColumn] = abstractStatus
        return this
    }

    fun setEnhanceStatus(enhanceStatus: String?): RecordUpdateBuilder {
        pendingValues[ColumnName.enhanceStatusColumn] = enhanceStatus
        return this
    }

    fun setTransferTime(transferTime: String?): RecordUpdateBuilder {
        pendingValues[ColumnName.transferTimeColumn] = transferTime
        return this
    }

    fun setAbstractTime(abstractTime: String?): RecordUpdateBuilder {
        pendingValues[ColumnName.abstractTimeColumn] = abstractTime
        return this
    }

    fun setUserTitle(userTitle: String?): RecordUpdateBuilder {
        pendingValues[ColumnName.userTitleColumn] = userTitle
        return this
    }

    /**
     * Because no setter stores the taskLinkId key, the id written first is never overwritten. For
     * example, setTitle("a").setUuid(null) gives taskLinkId=id, title="a" and uuid=NULL.
     */
    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put(ColumnName.taskLinkIdColumn, taskLinkId)
        // Only String, Long, Int and null values are handled; the setters store nothing else, so
        // every pending entry reaches the output.
        pendingValues.forEach { (key, value) ->
            when (value) {
                is String -> values.put(key, value)
                is Long -> values.put(key, value)
                is Int -> values.put(key, value)
                // putNull makes the update clear the column instead of skipping it.
                null -> values.putNull(key)
            }
        }
        return values
    }
}
