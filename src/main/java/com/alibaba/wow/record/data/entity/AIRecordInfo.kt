/*
 * Represents one recording as a row of table tb_record, a JSON object and a Parcelable. Columns
 * follow their sort numbers, and writeToParcel writes the fields in that same order. Records sort
 * by timestamp. status holds an AIRecordStatus as its int value, and setStatus swaps it and
 * returns the previous state.
 */
package com.alibaba.wow.record.data.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.alibaba.bee.impl.table.BaseTableEntry
import com.alibaba.bee.impl.table.DBColumn
import com.alibaba.bee.impl.table.DBTable
import com.alibaba.fastjson.annotation.JSONField
import com.alibaba.wow.record.AIRecordStatus

/**
 * taskLinkId is the unique, non-null key. The constructor takes only the three primary fields, and
 * the rest start at their defaults and are set afterwards.
 */
@DBTable(name = "tb_record")
@SuppressLint("ParcelCreator")
@Keep
class AIRecordInfo(
    @DBColumn(name = "taskLinkId", uniqueIndexName = "idx_task_link_id:1", nullable = false, sort = 1)
    @JSONField
    var taskLinkId: String = "",

    @DBColumn(name = "filePath", sort = 2)
    @JSONField
    var filePath: String? = null,

    @DBColumn(name = "timestamp", sort = 3)
    @JSONField
    var timestamp: Long = System.currentTimeMillis()
) : BaseTableEntry(),
    Parcelable,
    Comparable<AIRecordInfo> {

    @DBColumn(name = "fileSize", sort = 4)
    @field:JSONField
    var fileSize: Long = 0

    @DBColumn(name = "duration", sort = 5)
    @field:JSONField
    var duration = 0

    @DBColumn(name = "taskKey", sort = 6)
    @field:JSONField
    var taskKey: String? = null

    @DBColumn(name = "title", sort = 7)
    @field:JSONField
    var title: String? = null

    /**
     * Stored as the int value of an AIRecordStatus and starts as IDLE, so comparisons elsewhere go
     * through .value.
     */
    @DBColumn(name = "status", sort = 8)
    @field:JSONField
    var status: Int = AIRecordStatus.IDLE.value

    @DBColumn(name = "uuid", sort = 9)
    @field:JSONField
    var uuid: String? = null

    @DBColumn(name = "fileKey", sort = 10)
    @field:JSONField
    var fileKey: String? = ""

    /**
     * The upload, download, transfer, abstract and enhance states are free-form strings whose
     * defaults are set below.
     */
    @DBColumn(name = "uploadStatus", sort = 11)
    @field:JSONField
    var uploadStatus: String? = "LOCAL"

    @DBColumn(name = "downloadStatus", sort = 12)
    @field:JSONField
    var downloadStatus: String? = "OSS"

    @DBColumn(name = "transferStatus", sort = 13)
    @field:JSONField
    var transferStatus: String? = "NOT_START"

    @DBColumn(name = "abstractStatus", sort = 14)
    @field:JSONField
    var abstractStatus: String? = "NOT_START"

    @DBColumn(name = "enhanceStatus", sort = 15)
    @field:JSONField
    var enhanceStatus: String? = "NOT_START"

    @DBColumn(name = "transferTime", sort = 16)
    @field:JSONField
    var transferTime: String? = ""

    @DBColumn(name = "abstractTime", sort = 17)
    @field:JSONField
    var abstractTime: String? = ""

    @DBColumn(name = "userTitle", sort = 18)
    @field:JSONField
    var userTitle: String? = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes all 18 fields in declaration order. Any reader must read them back in exactly this
     * order with matching Long, Int and String types, or every later field shifts.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(taskLinkId)
        dest.writeString(filePath)
        dest.writeLong(timestamp)
        dest.writeLong(fileSize)
        dest.writeInt(duration)
        dest.writeString(taskKey)
        dest.writeString(title)
        dest.writeInt(status)
        dest.writeString(uuid)
        dest.writeString(fileKey)
        dest.writeString(uploadStatus)
        dest.writeString(downloadStatus)
        dest.writeString(transferStatus)
        dest.writeString(abstractStatus)
        dest.writeString(enhanceStatus)
        dest.writeString(transferTime)
        dest.writeString(abstractTime)
        dest.writeString(userTitle)
    }

    /**
     * Covers only the fields up to uploadStatus and leaves out the later status, time and
     * userTitle fields.
     */
    override fun toString(): String {
        return "AIRecordInfo(" +
            "taskLinkId='$taskLinkId', " +
            "filePath='$filePath', " +
            "timestamp=$timestamp, " +
            "fileSize=$fileSize, " +
            "duration=$duration, " +
            "taskKey='$taskKey', " +
            "title='$title', " +
            "status=$status, " +
            "uuid='$uuid', " +
            "fileKey='$fileKey', " +
            "uploadStatus='$uploadStatus')"
    }

    /**
     * Compares timestamps only, so two records made in the same millisecond compare equal even
     * when their taskLinkId differs.
     */
    override fun compareTo(other: AIRecordInfo): Int {
        return this.timestamp.compareTo(other.timestamp)
    }

    /**
     * Stores the new int and converts the old one back through fromValue. For example, moving from
     * RECORDING to IDLE returns RECORDING.
     */
    fun setStatus(status: AIRecordStatus): AIRecordStatus {
        val oldStatus = this.status
        this.status = status.value
        return AIRecordStatus.Companion.fromValue(oldStatus)
    }

    /**
     * Computed from status and excluded from JSON in both directions, so it is never stored or
     * read as a field.
     */
    @get:JSONField(deserialize = false, serialize = false)
    val isRecording: Boolean
        get() = status == AIRecordStatus.RECORDING.value

    private fun clear() {
        filePath = null
        timestamp = -1
        fileSize = -1
        duration = -1
        taskKey = null
        title = null
        status = -1
        uuid = null
        fileKey = null
        uploadStatus = null
        downloadStatus = null
        transferStatus = null
        abstractStatus = null
        enhanceStatus = null
        transferTime = null
        abstractTime = null
        userTitle = null
    }

    companion object {
        /**
         * Builds a record for the given ID and path. The timestamp takes the current time and all
         * other fields keep their defaults.
         */
        fun create(taskLinkId: String, filePath: String): AIRecordInfo {
            return AIRecordInfo(taskLinkId, filePath)
        }
    }
}
