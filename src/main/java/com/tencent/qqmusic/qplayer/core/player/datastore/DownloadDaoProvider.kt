/*
 * Singleton function object that returns the download DAO from the shared database instance on
 * each call.
 */
package com.tencent.qqmusic.qplayer.core.player.datastore

import com.tencent.qqmusiccommon.room.QQMusicDatabase
import com.tencent.qqmusiccommon.room.dao.DownloadDao

internal object DownloadDaoProvider : () -> DownloadDao {
    override fun invoke(): DownloadDao {
        return QQMusicDatabase.getInstance().downloadDao()
    }
}
