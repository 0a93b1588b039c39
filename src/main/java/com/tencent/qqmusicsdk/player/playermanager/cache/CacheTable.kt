/*
 * Defines the cache_table schema through xdb annotations and reads and writes cache records, as
 * CacheInfoInDB objects, in the player process database. Reads map every row through defaulting
 * cursor helpers; writes try an update first, then insert when nothing matched. Rows are matched
 * by file id for P2P caches and by cache path otherwise, with cache_type storing 1 for P2P and 0
 * for the rest.
 */
package com.tencent.qqmusicsdk.player.playermanager.cache

import android.content.ContentValues
import android.database.Cursor
import com.tencent.qqmusic.innovation.common.xdb.model.annotation.AColumn
import com.tencent.qqmusic.innovation.common.xdb.model.annotation.ATable
import com.tencent.qqmusic.innovation.common.xdb.model.datatype.ColumnType
import com.tencent.qqmusic.innovation.common.xdb.sql.args.QueryArgs
import com.tencent.qqmusic.innovation.common.xdb.sql.args.WhereArgs
import com.tencent.qqmusicplayerprocess.userdata.PlayerProcessDatabase
import com.tencent.qqmusicsdk.player.playermanager.p2p.CacheInfoInDB
import com.tencent.qqmusicsdk.protocol.SongInfomation

@ATable(CacheTable.tableName)
object CacheTable {
    const val tableName = "cache_table"

    /**
     * song_id and bitrate are both marked as primary key, yet updates and deletes here match rows
     * by file id or cache path.
     */
    @AColumn(columnType = ColumnType.LONG, primaryKey = true)
    const val songIdColumn = "song_id"

    @AColumn(columnType = ColumnType.INTEGER, primaryKey = true)
    const val bitrateColumn = "bitrate"

    @AColumn(columnType = ColumnType.TEXT)
    const val fileIdColumn = "file_id"

    @AColumn(columnType = ColumnType.TEXT)
    const val cachePathColumn = "cache_path"

    @AColumn(columnType = ColumnType.INTEGER)
    const val cacheTypeColumn = "cache_type"

    @AColumn(columnType = ColumnType.LONG)
    const val lastAccTsColumn = "last_acc_ts"

    /**
     * Returns one entry for each row of the whole table, unfiltered.
     */
    @JvmStatic
    fun queryAll(): MutableList<CacheInfoInDB> {
        val result =
            PlayerProcessDatabase.getInstance().queryList(QueryArgs(tableName)) { cursor ->
                cursorToCacheInfo(cursor)
            }
        return result
    }

    /**
     * Absent columns yield 0 or an empty string; a null file id becomes "" while the cache path
     * may stay null; cache_type 1 maps back to isP2P true, and any other value maps to false.
     */
    private fun cursorToCacheInfo(cursor: Cursor): CacheInfoInDB {
        return CacheInfoInDB(
            getLongValue(cursor, songIdColumn, 0),
            getIntValue(cursor, bitrateColumn, 0),
            getStringValue(cursor, fileIdColumn, "") ?: "",
            getStringValue(cursor, cachePathColumn, ""),
            getIntValue(cursor, cacheTypeColumn, 0) == 1,
            getLongValue(cursor, lastAccTsColumn, 0)
        )
    }

    private fun cacheTypeOf(db: CacheInfoInDB): Int {
        return if (db.isP2P) 1 else 0
    }

    /**
     * getColumnIndex returns -1 for an absent column, which selects the default.
     */
    private fun getIntValue(cursor: Cursor, columnName: String, default: Int): Int {
        val idx = cursor.getColumnIndex(columnName)
        return if (idx > -1) {
            cursor.getInt(idx)
        } else {
            default
        }
    }

    private fun getLongValue(cursor: Cursor, columnName: String, default: Long): Long {
        val idx = cursor.getColumnIndex(columnName)
        return if (idx > -1) {
            cursor.getLong(idx)
        } else {
            default
        }
    }

    private fun getStringValue(cursor: Cursor, columnName: String, default: String): String? {
        val idx = cursor.getColumnIndex(columnName)
        return if (idx > -1) {
            cursor.getString(idx)
        } else {
            default
        }
    }

    /**
     * song_id is taken from the song argument, and every other column from the cache info.
     */
    private fun toContentValues(song: SongInfomation, db: CacheInfoInDB): ContentValues {
        val values = ContentValues()
        values.put(songIdColumn, song.songId)
        values.put(bitrateColumn, db.bitrate)
        values.put(fileIdColumn, db.fileId)
        values.put(lastAccTsColumn, db.lastAccTS)
        values.put(cachePathColumn, db.cachePath)
        values.put(cacheTypeColumn, cacheTypeOf(db))
        return values
    }

    /**
     * A null where clause removes every row; returns the deleted count.
     */
    fun deleteAll(): Int {
        return PlayerProcessDatabase.getInstance().delete(tableName, null)
    }

    fun deleteByFileIdOrPath(param: String, byFileId: Boolean) {
        if (byFileId) {
            deleteByFileId(param)
        } else {
            deleteByCachePath(param)
        }
    }

    fun deleteByCachePath(cachePath: String): Int {
        return PlayerProcessDatabase.getInstance().delete(tableName, WhereArgs().equal(cachePathColumn, cachePath))
    }

    fun deleteByFileId(fileId: String): Int {
        return PlayerProcessDatabase.getInstance().delete(tableName, WhereArgs().equal(fileIdColumn, fileId))
    }

    /**
     * Upsert: if no row matched, insert. Saving a new P2P file id first updates 0 rows and
     * inserts; a second save with that id updates the row instead.
     */
    fun saveCacheInfo(song: SongInfomation, cacheInfo: CacheInfoInDB) {
        val updateRows = updateCacheInfo(song, cacheInfo)
        if (updateRows <= 0) {
            val values = toContentValues(song, cacheInfo)
            PlayerProcessDatabase.getInstance().insert(tableName, values)
        }
    }

    fun updateCacheInfo(song: SongInfomation, cacheInfo: CacheInfoInDB): Int {
        val values = toContentValues(song, cacheInfo)
        // Every row sharing the chosen file id or path receives the same values, song_id included.
        val whereArgs: WhereArgs = if (cacheInfo.isP2P) {
            WhereArgs().equal(fileIdColumn, cacheInfo.fileId)
        } else {
            WhereArgs().equal(cachePathColumn, cacheInfo.cachePath)
        }
        return PlayerProcessDatabase.getInstance().update(tableName, values, whereArgs)
    }
}
