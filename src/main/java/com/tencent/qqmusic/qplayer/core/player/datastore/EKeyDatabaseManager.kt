/*
 * Keeps a table that maps a local file path to its eKey, reached through a DAO fetched on first
 * use. Inserts and deletes take a shared coroutine Mutex so writes never overlap, and inserts are
 * launched on the IO scope so callers don't wait. Lookups run synchronously on the caller's thread
 * and skip the lock. insertEKey wraps raw strings in the info object and passes it to insertToDB.
 */
package com.tencent.qqmusic.qplayer.core.player.datastore

import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusiccommon.room.QQMusicDatabase
import com.tencent.qqmusiccommon.room.dao.EKeyDao
import com.tencent.qqmusiccommon.room.entity.EKeyAndFilePathEntity
import com.tencent.qqmusicsdk.player.playermanager.AudioStreamEKeyManager
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.jvm.JvmStatic

object EKeyDatabaseManager {

    /**
     * The database is not touched until the first query, delete or insert needs the DAO.
     */
    private val eKeyDao: EKeyDao by lazy {
        QQMusicDatabase.getInstance().eKeyDao()
    }

    /**
     * Guards only deleteEKey and insertToDB; queryEKey reads without it.
     */
    private val dbMutex = Mutex()

    @JvmStatic
    fun queryEKey(filePath: String?): String? {
        // A null or empty path returns null without a database call.
        if (filePath.isNullOrEmpty()) return null
        return eKeyDao.getEKeyByFilePath(filePath)
    }

    suspend fun deleteEKey(filePath: String?) {
        if (filePath.isNullOrEmpty()) return
        dbMutex.withLock {
            eKeyDao.deleteByFilePath(filePath)
        }
    }

    fun insertToDB(info: AudioStreamEKeyManager.EKeyEncryptFileInfo) {
        val filePath = info.getFilePath()
        val eKey = info.getEKey()
        // Both values must be non-empty; otherwise nothing is written and no error is reported.
        if (!filePath.isNullOrEmpty() && !eKey.isNullOrEmpty()) {
            AppScope.launchIO {
                dbMutex.withLock {
                    eKeyDao.insertEKey(
                        EKeyAndFilePathEntity(
                            filePath = filePath,
                            ekey = eKey
                        )
                    )
                }
            }
        }
    }

    fun insertEKey(filePath: String?, eKey: String?) {
        AudioStreamEKeyManager.EKeyEncryptFileInfo().also {
            it.setFilePath(filePath)
            it.setEKey(eKey)
            insertToDB(it)
        }
    }
}
