/*
 * Wraps one table of a DBManager database, with insert, update, query, delete and count operations
 * that report through DataCallback. init must run first to set dbName, tableName, tableClass and
 * buildContentValues; until all four are set, checkDbValid fails and most operations report -1 or
 * null without touching the database. Most operations check their input on the caller's thread,
 * then launch a coroutine on the IO dispatcher and do the database work inside the shared lock, so
 * that work runs one call at a time and callbacks fire on a background thread. Writes turn entries
 * into ContentValues through buildContentValues, and reads turn cursor rows back into entries by
 * reflection in buildEntry.
 */
package com.alibaba.wow.baseutil.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.alibaba.bee.DBManager
import com.alibaba.bee.DatabaseUtils
import com.alibaba.bee.SQLiteStatement
import com.alibaba.bee.impl.table.BaseTableEntry
import com.alibaba.bee.impl.table.ColumnType
import com.alibaba.wow.baseutil.utils.DataCallback
import com.alibaba.wow.baseutil.utils.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.HashMap

class WowDbDs {
    /**
     * Monitor held by each coroutine this class launches, so database calls from different methods
     * never overlap.
     */
    private val lock = Any()

    /**
     * The four properties below are public, so they can be set directly as well as through init;
     * checkDbValid treats empty strings and nulls as unset.
     */
    var dbName: String = ""
    var tableName: String = ""
    var tableClass: Class<out BaseTableEntry>? = null
    /**
     * Converts an entry into column values for insert and update; tableClass drives the reverse
     * mapping in buildEntry.
     */
    var buildContentValues: ((BaseTableEntry) -> ContentValues)? = null

    /**
     * Created on first use; every launch in this class shares this one IO scope.
     */
    private val scope by lazy {
        CoroutineScope(Dispatchers.IO)
    }

    private fun checkDbValid(): Boolean {
        return dbName.isNotEmpty() && tableName.isNotEmpty() && tableClass != null && buildContentValues != null
    }

    /**
     * Builds the ContentValues on the caller's thread before launching, so the entry's state at
     * call time is what gets stored. The callback receives DBManager's Long result narrowed to
     * Int, or -1 for an invalid setup, a null entry or an exception.
     */
    fun <T : BaseTableEntry> insert(tableEntry: T?, callback: DataCallback<Int>?) {
        if (!checkDbValid()) {
            LogUtils.e("insert checkDbValid false!")
            callback?.onResult(-1)
            return
        }
        if (tableEntry == null) {
            LogUtils.i("[insert] param is illegal!")
            callback?.onResult(-1)
            return
        }
        LogUtils.i("[insert] tableEntry: $tableEntry")
        val values = buildContentValues?.invoke(tableEntry)
        scope.launch {
            synchronized(lock) {
                try {
                    val result =
                        DBManager.getInstance().insert(dbName, tableClass, tableName, values)
                    callback?.onResult(result.toInt())
                } catch (e: Exception) {
                    LogUtils.i("[insert] e: ${e.message}")
                    callback?.onResult(-1)
                }
            }
        }
    }

    @Synchronized
    fun <T : BaseTableEntry> update(
        taskLinkId: String,
        whereByTaskLinkId: String,
        tableEntry: T?,
        callback: DataCallback<Int>?
    ) {
        if (!checkDbValid()) {
            LogUtils.e("update checkDbValid false!")
            callback?.onResult(-1)
            return
        }
        // An empty id is rejected, since the where clause would otherwise be bound to an empty
        // string.
        if (taskLinkId.isEmpty() || tableEntry == null) {
            LogUtils.i("[update] tableEntry is null!")
            callback?.onResult(-1)
            return
        }
        LogUtils.i("[update] taskLinkId: $taskLinkId")
        scope.launch {
            synchronized(lock) {
                val values = buildContentValues?.invoke(tableEntry)
                LogUtils.i("[update] taskLinkId: $taskLinkId ContentValues: $values")
                try {
                    // whereByTaskLinkId is a selection clause with one placeholder, which
                    // taskLinkId fills; the callback receives the Int returned by
                    // updateWithConflict.
                    val i = DBManager.getInstance().updateWithConflict(
                        dbName, tableClass, tableName, values, whereByTaskLinkId,
                        arrayOf(taskLinkId), 4
                    )
                    callback?.onResult(i)
                } catch (e: Exception) {
                    LogUtils.i("[update] e: ${e.message}")
                    callback?.onResult(-1)
                }
            }
        }
    }

    /**
     * Reads at most one row matching the where clause and hands it to the callback as T.
     */
    fun <T : BaseTableEntry> queryByID(
        taskLinkId: String,
        whereByTaskLinkId: String,
        callback: DataCallback<T>?
    ) {
        if (!checkDbValid()) {
            LogUtils.e("queryByID checkDbValid false!")
            return
        }

        if (taskLinkId.isEmpty()) {
            LogUtils.i("[queryByID] param is illegal! taskLinkId: $taskLinkId")
            callback?.onResult(null)
            return
        }

        scope.launch {
            synchronized(lock) {
                var cursor: Cursor? = null
                // isCallback becomes true once a first row exists; if the cursor is null or empty,
                // or the query throws, the check after the try reports null instead.
                var isCallback = false
                try {
                    // The limit "0, 1" means offset 0 and one row, so only the first match is read
                    // even when several rows share the id.
                    cursor = DBManager.getInstance()
                        .query(
                            dbName, tableClass, tableName, DatabaseUtils.getColumnNames(tableClass),
                            whereByTaskLinkId, arrayOf(taskLinkId), null, "0, 1"
                        )
                    LogUtils.i("[queryByID] taskLinkId: $taskLinkId")
                    if (cursor != null && cursor.moveToFirst()) {
                        val entry = buildEntry(cursor)
                        if (entry != null) {
                            // Unchecked cast: the caller's T must be tableClass or one of its
                            // supertypes, or the callback fails when it uses the value.
                            callback?.onResult(entry as T)
                        }
                        isCallback = true
                    }
                } catch (e: Exception) {
                    LogUtils.i("[DB] queryByID category err, ${e.message} taskLinkId=$taskLinkId")
                } finally {
                    cursor?.close()
                }

                if (!isCallback) {
                    callback?.onResult(null)
                }
            }
        }
    }

    /**
     * 异步查询方法
     */
    fun <T : BaseTableEntry> queryAll(
        order: String = "",
        callback: DataCallback<List<T>>?
    ) {
        if (!checkDbValid()) {
            LogUtils.e("queryAll checkDbValid false!")
            callback?.onResult(null)
            return
        }

        // The caller gets either the full list, which may be empty, or null on error, never a
        // partial list.
        scope.launch {
            synchronized(lock) {
                val categories = mutableListOf<T>()
                var cursor: Cursor? = null
                try {
                    // order is passed as the ORDER BY clause; no selection is given, so every row
                    // is read.
                    cursor = DBManager.getInstance().query(
                        dbName,
                        tableClass,
                        tableName, DatabaseUtils.getColumnNames(tableClass), null, null, order, null
                    )
                    if (cursor != null && cursor.count > 0) {
                        LogUtils.i("[DB] query count: ${cursor.count}")
                        while (cursor.moveToNext()) {
                            categories.add(buildEntry(cursor) as T)
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.e("[DB] queryAll error: ${e.message}")
                    callback?.onResult(null)
                    // Leaves the coroutine after finally closes the cursor, skipping the success
                    // callback so only one result is delivered.
                    return@launch
                } finally {
                    cursor?.close()
                }
                callback?.onResult(categories)
            }
        }
    }

    /**
     * Keyset paging on _id in descending order: offset is the _id of the last row already seen,
     * not a row count, and 0 means start from the newest row. Example: offset 0 and pageSize 20
     * return the 20 highest ids; if the last of them has _id 81, the next call passes 81 and gets
     * rows with _id below 81.
     */
    fun <T : BaseTableEntry> queryByCursor(
        offset: Long, pageSize: Int, callback: DataCallback<List<T>>?
    ) {
        if (!checkDbValid()) {
            LogUtils.e("queryByCursor checkDbValid false!")
            callback?.onResult(null)
            return
        }
        LogUtils.i("[queryByCursor] offset: $offset pageSize: $pageSize")
        scope.launch {
            synchronized(lock) {
                val categories = mutableListOf<T>()
                // 生成参数
                val paramList = ArrayList<String>()
                // Only the page size is bound as a parameter; offset is a Long written into the
                // SQL text as a number.
                paramList.add(pageSize.toString())
                val sql: String = if (offset == 0L) {
                    "SELECT * FROM $tableName ORDER BY _id DESC LIMIT ?"
                } else {
                    "SELECT * FROM $tableName WHERE _id < $offset ORDER BY _id DESC LIMIT ?"
                }

                LogUtils.i("[queryByCursor] sql: $sql paramList: $paramList")

                var cursor: Cursor? = null
                try {
                    cursor = DBManager.getInstance().rawQuery(
                        dbName, tableClass, sql,
                        paramList.toTypedArray()
                    )
                    if (cursor != null) {
                        LogUtils.i("[DB] category query count: ${cursor.count}")
                        while (cursor.moveToNext()) {
                            categories.add(buildEntry(cursor) as T)
                        }
                    }
                } catch (e: Exception) {
                    // Errors are only logged, so the callback still gets whatever rows were read
                    // before the failure, which may be none.
                    LogUtils.i("[DB] queryByCursor category err, ${e.message}")
                } finally {
                    cursor?.close()
                }
                callback?.onResult(categories)
            }
        }
    }

    /**
     * Delegates to queryByID with T fixed by clazz; rows are still built from tableClass.
     */
    fun <T : BaseTableEntry> queryByIdForClass(
        clazz: Class<T>,
        taskLinkId: String,
        whereByTaskLinkId: String,
        callback: DataCallback<T>?
    ) {
        queryByID<T>(taskLinkId, whereByTaskLinkId, callback)
    }

    /**
     * Creates a tableClass instance through its no-arg constructor and copies each non-null cursor
     * value into the matching field through the column's converter. Fields whose column is missing
     * or null keep their constructor defaults.
     */
    fun buildEntry(cursor: Cursor): BaseTableEntry? {
        val entry = tableClass?.getDeclaredConstructor()?.newInstance()
        val columns = DatabaseUtils.getTableInfo(tableClass).getColumns()
        val len = columns.size
        // 列数一致时按下标直接对应，否则按列名查找下标
        val fastBind = cursor.columnCount == len
        for (i in 0 until len) {
            val column = columns[i]
            val colIndex = if (fastBind) i else cursor.getColumnIndex(column.columnName)
            if (colIndex < 0 || cursor.isNull(colIndex)) {
                continue
            }
            try {
                column.field.isAccessible = true
                val value = column.converter.readValue(cursor, colIndex) ?: continue
                column.field[entry] = value
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
        return entry
    }

    /**
     * Matches columns by name only, walking the cursor rather than the table metadata: cursor
     * columns the table does not declare are ignored, and each field's failure is caught on its
     * own, so one bad column does not stop the others.
     */
    fun buildEntryByColumnName(cursor: Cursor): BaseTableEntry? {
        val entry = tableClass?.getDeclaredConstructor()?.newInstance()
        val tableInfo = DatabaseUtils.getTableInfo(tableClass)
        val columnCount = cursor.columnCount
        val columnMap = HashMap<String, ColumnType>()
        for (column in tableInfo.getColumns()) {
            columnMap[column.columnName] = column
        }
        for (i in 0 until columnCount) {
            val columnName = cursor.getColumnName(i)
            if (columnName.isNullOrEmpty() || cursor.isNull(i)) {
                continue
            }
            val column = columnMap[columnName]
            if (column != null) {
                try {
                    column.field.isAccessible = true
                    val value = column.converter.readValue(cursor, i) ?: continue
                    column.field[entry] = value
                } catch (e: IllegalAccessException) {
                    LogUtils.e("IllegalAccessException setting value for field: ${column.columnName}")
                    e.printStackTrace()
                } catch (e: Exception) {
                    LogUtils.e("Exception setting value for field: ${column.columnName}")
                    e.printStackTrace()
                }
            }
        }
        return entry
    }

    /**
     * Initializes DBManager with the context, then stores the table settings; operations called
     * before this fail checkDbValid.
     */
    fun init(
        context: Context,
        dbName: String,
        tableName: String,
        clazz: Class<out BaseTableEntry>,
        buildContentValues: (BaseTableEntry) -> ContentValues,
    ) {
        LogUtils.i("initDb dbName: $dbName tableName: $tableName")
        DBManager.getInstance().init(context)
        this.dbName = dbName
        this.tableName = tableName
        this.tableClass = clazz
        this.buildContentValues = buildContentValues
    }

    /**
     * Runs on the caller's thread, outside the coroutine scope and without taking lock. The
     * callback gets 0 on success rather than a row count, and -1 for an invalid setup, an empty or
     * null list, or an exception.
     */
    fun <T : BaseTableEntry> batchInsert(tableEntry: List<T>?, callback: DataCallback<Int>?) {
        if (!checkDbValid()) {
            LogUtils.e("batchInsert checkDbValid false!")
            callback?.onResult(-1)
            return
        }
        if (tableEntry.isNullOrEmpty()) {
            LogUtils.e("[DB] batchInsert category is empty!")
            callback?.onResult(-1)
            return
        }

        var statement: SQLiteStatement? = null
        try {
            DBManager.getInstance().beginTransaction(dbName)
            // The insert SQL is compiled once from tableClass and tableName and reused for every
            // entry.
            statement = DBManager.getInstance()
                .compileStatement(
                    dbName,
                    tableClass,
                    DatabaseUtils.buildInsertSql(tableClass, tableName)
                )
            for (entry in tableEntry) {
                entry.bindArgs(statement)
                statement.execute()
                // Clearing the bindings after each execute keeps one entry's values from carrying
                // over to the next.
                statement.clearBindings()
            }
            DBManager.getInstance().deleteDatabase(dbName)
            callback?.onResult(0)
        } catch (e: Exception) {
            LogUtils.i("[DB] batchInsert category err, ${e.message}")
            callback?.onResult(-1)
        } finally {
            statement?.close()
            // Runs on both success and failure, so the statement and the database are closed
            // whatever happened in the loop.
            DBManager.getInstance().closeDatabase(dbName)
        }
    }

    /**
     * 异步删除方法
     */
    fun delete(taskLinkId: String?, whereByTaskLinkId: String, callback: DataCallback<Int>?) {
        if (!checkDbValid()) {
            LogUtils.e("delete checkDbValid false!")
            callback?.onResult(-1)
            return
        }
        LogUtils.i("[delete] taskLinkId: $taskLinkId")
        if (taskLinkId.isNullOrBlank()) {
            LogUtils.i("[delete] taskLinkId is empty!")
            return
        }

        scope.launch {
            synchronized(lock) {
                try {
                    val rowsDeleted: Int = DBManager.getInstance().delete(
                        dbName, tableClass, tableName, whereByTaskLinkId, arrayOf(taskLinkId)
                    )
                    LogUtils.i("[DB] delete category: $rowsDeleted")
                    callback?.onResult(rowsDeleted)
                } catch (e: Exception) {
                    LogUtils.i("[delete] e: ${e.message}")
                    callback?.onResult(-1)
                }
            }
        }
    }

    /**
     * 删除列表
     */
    fun deleteList(taskLinkIds: List<String>, callback: DataCallback<Int>?) {
        if (!checkDbValid()) {
            LogUtils.e("deleteList checkDbValid false!")
            callback?.onResult(-1)
            return
        }

        if (taskLinkIds.isEmpty()) {
            LogUtils.i("[deleteList] taskLinkId is empty!")
            callback?.onResult(-1)
            return
        }

        // One placeholder per id, joined by commas: three ids give "taskLinkId IN (?,?,?)", bound
        // in list order. The column name is fixed here, while the other methods take their where
        // clause from the caller.
        val deleteQuery = "taskLinkId IN (" +
                TextUtils.join(",", Collections.nCopies(taskLinkIds.size, "?")) +
                ")"

        LogUtils.i("[deleteList] placeholders: $deleteQuery")

        scope.launch {
            synchronized(lock) {
                try {
                    val rowsDeleted: Int = DBManager.getInstance().delete(
                        dbName, tableClass, tableName, deleteQuery, taskLinkIds.toTypedArray()
                    )
                    LogUtils.i("[DB] deleteList category: $rowsDeleted")
                    callback?.onResult(rowsDeleted)
                } catch (e: Exception) {
                    LogUtils.i("[deleteList] e: ${e.message}")
                    callback?.onResult(-1)
                }
            }
        }
    }

    /**
     * 删除表里面所有的记录
     */
    fun deleteAll(callback: DataCallback<Int>?) {
        if (!checkDbValid()) {
            LogUtils.e("deleteAll checkDbValid false!")
            callback?.onResult(-1)
            return
        }

        scope.launch {
            synchronized(lock) {
                try {
                    val rowsDeleted: Int = DBManager.getInstance().delete(
                        dbName, tableClass, tableName, null, null
                    )
                    callback?.onResult(rowsDeleted)
                    LogUtils.i("[DB] deleteAll category: $rowsDeleted")
                } catch (e: Exception) {
                    LogUtils.i("[deleteAll] e: ${e.message}")
                    callback?.onResult(-1)
                }
            }
        }
    }

    /**
     * 查询当前数据表总记录数
     */
    fun queryCount(callback: DataCallback<Int>?) {
        if (!checkDbValid()) {
            LogUtils.e("queryCount checkDbValid false!")
            callback?.onResult(-1)
            return
        }

        val sql = "SELECT COUNT(*) FROM $tableName"

        scope.launch {
            synchronized(lock) {
                var rowCount = 0
                var cursor: Cursor? = null

                try {
                    // No table class is passed for this raw COUNT query; the single result row
                    // holds the count in column 0.
                    cursor = DBManager.getInstance().rawQuery(
                        dbName,
                        null,
                        sql,
                        null
                    )
                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            rowCount = cursor.getInt(0)
                        } else {
                            LogUtils.i("[queryCount] moveToNext is null!: sql: $sql")
                        }
                    } else {
                        LogUtils.i("[queryCount] cursor is null! sql: $sql")
                    }
                    callback?.onResult(rowCount)
                } catch (e: Exception) {
                    LogUtils.i("[queryCount] e: ${e.message}")
                    callback?.onResult(-1)
                } finally {
                    cursor?.close()
                }
            }
        }
    }
}
