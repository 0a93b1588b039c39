/*
 * Persists P2P cache records in p2p_cache_info_table through PlayerProcessDatabase, with file_id
 * as primary key and an ekey column. Bitrate is not stored, so records read back carry a null
 * bitrate. queryAll maps every row through fromCursor, and saveIfAbsent updates the row for a file
 * id, inserting only when no row changed. count and countByFileId delete rows, either all of them
 * or those for one file id, and return the delete result.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import android.content.ContentValues
import android.database.Cursor
import com.tencent.qqmusic.innovation.common.xdb.model.annotation.AColumn
import com.tencent.qqmusic.innovation.common.xdb.model.annotation.ATable
import com.tencent.qqmusic.innovation.common.xdb.model.datatype.ColumnType
import com.tencent.qqmusic.innovation.common.xdb.sql.args.QueryArgs
import com.tencent.qqmusic.innovation.common.xdb.sql.args.WhereArgs
import com.tencent.qqmusicplayerprocess.userdata.PlayerProcessDatabase

@ATable(AudioStreamP2PCacheInfoTable.TABLE_NAME)
object AudioStreamP2PCacheInfoTable {

    const val TABLE_NAME = "p2p_cache_info_table"

    @AColumn(
        columnType = ColumnType.TEXT,
        primaryKey = true
    )
    const val COLUMN_FILE_ID = "file_id"

    @AColumn(columnType = ColumnType.TEXT)
    const val COLUMN_EKEY = "ekey"

    @JvmStatic
    fun queryAll(): List<AudioStreamP2PCacheInfo> {
        val queryArgs = QueryArgs(TABLE_NAME)
        return PlayerProcessDatabase.getInstance().queryList(queryArgs) { cursor ->
            fromCursor(cursor)
        }
    }

    /**
     * A NULL file_id becomes "", while a NULL ekey stays null.
     */
    private fun fromCursor(cursor: Cursor): AudioStreamP2PCacheInfo {
        return AudioStreamP2PCacheInfo(
            getStringValue(cursor, COLUMN_FILE_ID, "") ?: "",
            getStringValue(cursor, COLUMN_EKEY, ""),
            null
        )
    }

    private fun getIntValue(cursor: Cursor, columnName: String, default: Int): Int {
        val columnIndex = cursor.getColumnIndex(columnName)
        return if (columnIndex > -1) {
            cursor.getInt(columnIndex)
        } else {
            default
        }
    }

    private fun getLongValue(cursor: Cursor, columnName: String, default: Long): Long {
        val columnIndex = cursor.getColumnIndex(columnName)
        return if (columnIndex > -1) {
            cursor.getLong(columnIndex)
        } else {
            default
        }
    }

    /**
     * getColumnIndex gives -1 for an absent column, which yields the default; a present column
     * holding NULL yields null from getString.
     */
    private fun getStringValue(cursor: Cursor, columnName: String, default: String): String? {
        val columnIndex = cursor.getColumnIndex(columnName)
        return if (columnIndex > -1) {
            cursor.getString(columnIndex)
        } else {
            default
        }
    }

    private fun toContentValues(audioStreamP2PCacheInfo: AudioStreamP2PCacheInfo): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(COLUMN_FILE_ID, audioStreamP2PCacheInfo.fileId)
        contentValues.put(COLUMN_EKEY, audioStreamP2PCacheInfo.eKey)
        return contentValues
    }


    /**
     * An empty WhereArgs matches every row, so this clears the table.
     */
    fun count(): Int {
        return PlayerProcessDatabase.getInstance().delete(TABLE_NAME, WhereArgs())

    }


    fun countByFileId(fileId: String): Int {
        return PlayerProcessDatabase.getInstance().delete(
            TABLE_NAME,
            WhereArgs().equal(COLUMN_FILE_ID, fileId)
        )
    }

    /**
     *  存在就更新，不存在就插入
     */
    fun saveIfAbsent(audioStreamP2PCacheInfo: AudioStreamP2PCacheInfo) {
        // Update comes first, so an existing file id is overwritten; a result of zero or less
        // means no row matched and a new one is inserted.
        val result = update(audioStreamP2PCacheInfo)
        if (result <= 0) {
            val contentValues = toContentValues(audioStreamP2PCacheInfo)
            PlayerProcessDatabase.getInstance().insert(TABLE_NAME, contentValues)
        }
    }

    fun update(audioStreamP2PCacheInfo: AudioStreamP2PCacheInfo): Int {
        val contentValues = toContentValues(audioStreamP2PCacheInfo)
        // The key is read back from the content values so the WHERE clause matches the same file
        // id that is written.
        val fileId = contentValues.getAsString(COLUMN_FILE_ID)
        return PlayerProcessDatabase.getInstance().update(
            TABLE_NAME,
            contentValues, WhereArgs().equal(COLUMN_FILE_ID, fileId)
        )

    }

}
