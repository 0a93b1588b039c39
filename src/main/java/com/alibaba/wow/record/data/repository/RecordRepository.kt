/*
 * Stores recording records for the current user, using RecordDatabase for record rows and
 * RecordPreferences for the active task id and the active task id set. Each call keys its storage
 * by the uid from RecordUtils at that moment, so different users' records stay apart. deleteBatch
 * removes audio files on disk before it removes the database rows. deleteRecord loads one record
 * and, when its duration is not positive, reads the duration from its audio file and saves it
 * back.
 */
package com.alibaba.wow.record.data.repository

import com.alibaba.wow.baseutil.document.FileUtils
import com.alibaba.wow.record.Suffix
import com.alibaba.wow.record.data.entity.AIRecordInfo
import com.alibaba.wow.record.data.entity.RecordUpdateBuilder
import com.alibaba.wow.record.data.local.RecordDatabase
import com.alibaba.wow.record.data.local.RecordPreferences
import com.alibaba.wow.record.domain.repository.IRecordRepository
import com.alibaba.wow.record.infra.RecordUtils
import com.taobao.tao.log.TLog
import java.io.File

/**
 * 录音仓库实现
 * - 基于 RecordDatabase 和 RecordPreferences
 */
class RecordRepository(
    private val database: RecordDatabase,
    private val preferences: RecordPreferences
) : IRecordRepository {

    companion object {
        private const val TAG = "AIRecord"
    }

    /**
     * A getter, not a stored value: each access reads RecordUtils.currentUid again, so a user
     * switch applies from the next call on.
     */
    private val currentUid get() = RecordUtils.currentUid

    override fun clearAll() {
        preferences.clearCurrentTaskId(currentUid)
    }

    override fun loadAllRecords(callback: (List<AIRecordInfo>) -> Unit) {
        database.loadAll(currentUid, callback)
    }

    override fun deleteRecord(taskLinkId: String) {
        // Captured once so the asynchronous callback saves the record under the uid it was loaded
        // with, even if the current user changes in the meantime.
        val uid = currentUid
        // 记录缺少时长时，从录音文件读取时长并回写
        database.loadRecord(uid, taskLinkId) { record ->
            if (record == null) {
                TLog.logw(TAG, "Repository", "updateDurationIfNeed: record not found")
                return@loadRecord
            }
            // A positive duration is kept; only zero or negative values lead to reading the file.
            if (record.duration > 0) {
                TLog.logi(TAG, "Repository", "updateDurationIfNeed: duration already set")
                return@loadRecord
            }
            val path = record.filePath
            if (path.isNullOrEmpty()) {
                TLog.logw(TAG, "Repository", "updateDurationIfNeed: filePath is empty")
                return@loadRecord
            }
            val duration = RecordUtils.getMediaDurationSec(path)
            // When the file gives no positive duration, nothing is saved and nothing is logged.
            if (duration > 0) {
                record.duration = duration
                // Saved with a null callback, so the outcome of this write is not reported to
                // anyone.
                database.saveRecord(uid, record, null)
                TLog.logi(TAG, "Repository", "updateDurationIfNeed: updated duration=$duration")
            }
        }
    }

    override fun updateRecord(builder: RecordUpdateBuilder, callback: ((Boolean) -> Unit)?) {
        val contentValues = builder.toContentValues()
        database.updateRecord(currentUid, builder.taskLinkId, contentValues, callback)
    }

    override fun loadRecord(taskLinkId: String, callback: (AIRecordInfo?) -> Unit) {
        database.loadRecord(currentUid, taskLinkId, callback)
    }

    override fun deleteRecords(taskIds: Set<String>) {
        preferences.setActiveTaskIds(currentUid, taskIds)
    }

    override fun saveRecord(record: AIRecordInfo, callback: ((Boolean) -> Unit)?) {
        database.saveRecord(currentUid, record, callback)
    }

    override fun contains(record: AIRecordInfo): Boolean {
        return database.contains(currentUid, record)
    }

    override fun setActiveTaskLinkId(taskLinkId: String?) {
        preferences.setCurrentTaskId(currentUid, taskLinkId)
    }

    override fun getTaskIds(): Set<String> {
        return preferences.getActiveTaskIds(currentUid)
    }

    override fun deleteBatch(taskLinkIds: List<String>, callback: (Int) -> Unit) {
        // Empty input reports 0 without touching disk or database.
        if (taskLinkIds.isEmpty()) {
            callback(0)
            return
        }
        val uid = currentUid
        // May be null; then only files named by each record's filePath are removed, and the
        // wav/pcm files under the per-uid directory are skipped.
        val dir = RecordUtils.getAiRecordUidDir(uid)

        // 先查询记录，删除 filePath 引用的文件
        val recordsMap = database.findRecords(uid, taskLinkIds)
        // Files are handled for every requested id, including ids with no database row, so audio
        // without a record is still removed.
        for (taskLinkId in taskLinkIds) {
            val record = recordsMap[taskLinkId]
            if (record != null) {
                val filePath = record.filePath
                if (!filePath.isNullOrEmpty()) {
                    val file = File(filePath)
                    if (file.exists()) {
                        FileUtils.deleteFile(file)
                        TLog.logi(TAG, "Repository", "removeRecords: deleted filePath file: $filePath")
                    }
                }
            }
            // 物理删除约定路径下的 wav 和 pcm 文件（record 可能为 null，但文件可能仍存在）
            if (dir != null) {
                // Deleting by derived name also covers files whose path was never stored: for id
                // "abc", these are the WAV and PCM files that createFile builds from "abc" in dir.
                FileUtils.deleteFile(RecordUtils.createFile(taskLinkId, Suffix.WAV, dir))
                FileUtils.deleteFile(RecordUtils.createFile(taskLinkId, Suffix.PCM, dir))
            }
        }

        // Rows are removed only after the files; the callback gets the Int that the database
        // reports, in the same way that empty input got 0.
        database.deleteBatch(uid, taskLinkIds, callback)
    }

    override fun getActiveTaskLinkId(): String? {
        return preferences.getCurrentTaskId(currentUid)
    }

    override fun findRecord(taskLinkId: String): AIRecordInfo? {
        return database.findRecord(currentUid, taskLinkId)
    }
}
