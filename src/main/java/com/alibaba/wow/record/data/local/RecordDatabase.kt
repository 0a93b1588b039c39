/*
 * Stores recording records in one database per user and finds rows by taskLinkId. Each uid gets
 * its own store, created on first use and cached. Inserts and updates run one at a time, in the
 * order they are submitted, on a single background thread, and report through optional callbacks
 * on that thread. Lookups by id run on the caller's thread, so a read made right after saveRecord
 * or updateRecord may not see that write yet.
 */
package com.alibaba.wow.record.data.local

import android.content.ContentValues
import android.database.Cursor
import com.alibaba.bee.DBManager
import com.alibaba.bee.DatabaseUtils
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.db.WowDbDs
import com.alibaba.wow.baseutil.utils.DataCallback
import com.alibaba.wow.record.data.entity.AIRecordInfo
import com.alibaba.wow.record.data.entity.ColumnName
import com.taobao.tao.log.TLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * 录音记录数据库：每个用户一个库(ai_record_<uid>)，表 tb_record，按 taskLinkId 查找
 */
class RecordDatabase {

    companion object {
        private const val TAG = "AIRecord"
        private const val TABLE = "tb_record"
        private const val WHERE_ID = "${ColumnName.taskLinkIdColumn} = ?"
        /**
         * The value of Android's SQLiteDatabase.CONFLICT_REPLACE, passed to insertWithConflict.
         */
        private const val CONFLICT_REPLACE = 5
    }

    /**
     * Cache of stores keyed by uid. It is never cleared, so a store lives as long as this object.
     */
    private val stores = ConcurrentHashMap<String, WowDbDs>()

    /**
     * A single thread, so writes never overlap and run in the order they are submitted.
     */
    private val writer = Executors.newSingleThreadExecutor()

    private fun dbName(uid: String) = "ai_record_$uid"

    private fun store(uid: String): WowDbDs = stores.getOrPut(uid) {
        WowDbDs().apply {
            // Initializes the store for this user's database name and table, with AIRecordInfo as
            // the row type.
            init(WowApp.getApplication(), dbName(uid), TABLE, AIRecordInfo::class.java, ColumnName::toContentValues)
        }
    }

    fun loadAll(uid: String, callback: (List<AIRecordInfo>) -> Unit) {
        // A null result reaches the caller as an empty list.
        store(uid).queryAll("", DataCallback<List<AIRecordInfo>> { callback(it ?: emptyList()) })
    }

    fun loadRecord(uid: String, taskLinkId: String, callback: (AIRecordInfo?) -> Unit) {
        store(uid).queryByID(taskLinkId, WHERE_ID, DataCallback<AIRecordInfo> { callback(it) })
    }

    /**
     * Inserts the record, replacing the row with the same taskLinkId.
     */
    fun saveRecord(uid: String, record: AIRecordInfo, callback: ((Boolean) -> Unit)?) {
        // Values are taken from the record on the caller's thread, before the write is queued.
        val values = ColumnName.toContentValues(record)
        writer.execute {
            val ok = try {
                // Called only so that the per-user store is created and initialized before
                // DBManager opens that database by name.
                store(uid)
                // Any result of 0 or more counts as success. Any exception is logged and reported
                // as false.
                DBManager.getInstance().insertWithConflict(dbName(uid), AIRecordInfo::class.java, TABLE, values, CONFLICT_REPLACE) >= 0
            } catch (e: Exception) {
                TLog.loge(TAG, "Database", "saveRecord failed: ${e.message}")
                false
            }
            callback?.invoke(ok)
        }
    }

    fun updateRecord(uid: String, taskLinkId: String, values: ContentValues, callback: ((Boolean) -> Unit)?) {
        writer.execute {
            val ok = try {
                store(uid)
                // True only if at least one row changed, so an unknown taskLinkId gives false.
                DBManager.getInstance().update(dbName(uid), AIRecordInfo::class.java, TABLE, values, WHERE_ID, arrayOf(taskLinkId)) > 0
            } catch (e: Exception) {
                TLog.loge(TAG, "Database", "updateRecord failed: ${e.message}")
                false
            }
            callback?.invoke(ok)
        }
    }

    /**
     * Runs a synchronous lookup for the record's taskLinkId on the calling thread.
     */
    fun contains(uid: String, record: AIRecordInfo): Boolean = findRecord(uid, record.taskLinkId) != null

    /**
     * Returns null both when no row exists and when the query failed.
     */
    fun findRecord(uid: String, taskLinkId: String): AIRecordInfo? = findRecords(uid, listOf(taskLinkId))[taskLinkId]

    /**
     * Reads on the calling thread; ids without a row are left out of the map.
     */
    fun findRecords(uid: String, taskLinkIds: List<String>): Map<String, AIRecordInfo> {
        if (taskLinkIds.isEmpty()) return emptyMap()
        val ds = store(uid)
        // Uses one placeholder per id. For example, three ids give "IN (?,?,?)".
        val where = "${ColumnName.taskLinkIdColumn} IN (" + taskLinkIds.joinToString(",") { "?" } + ")"
        val result = HashMap<String, AIRecordInfo>()
        var cursor: Cursor? = null
        try {
            cursor = DBManager.getInstance().query(
                dbName(uid), AIRecordInfo::class.java, TABLE,
                DatabaseUtils.getColumnNames(AIRecordInfo::class.java), where, taskLinkIds.toTypedArray(), null, null
            )
            while (cursor != null && cursor.moveToNext()) {
                // Rows that buildEntry does not turn into an AIRecordInfo are skipped.
                val info = ds.buildEntry(cursor) as? AIRecordInfo ?: continue
                // Keyed by the row's own taskLinkId, so duplicate ids in the input give one entry.
                result[info.taskLinkId] = info
            }
        } catch (e: Exception) {
            // On failure, the rows read so far are still returned.
            TLog.loge(TAG, "Database", "findRecords failed: ${e.message}")
        } finally {
            cursor?.close()
        }
        return result
    }

    fun deleteBatch(uid: String, taskLinkIds: List<String>, callback: (Int) -> Unit) {
        // A null count from the store reaches the callback as -1.
        store(uid).deleteList(taskLinkIds, DataCallback<Int> { callback(it ?: -1) })
    }
}
