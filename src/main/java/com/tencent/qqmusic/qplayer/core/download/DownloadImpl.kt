/*
 * Implements DownloadApi mostly by forwarding each call to DownloadManager or
 * DownloadPermissionHelper, adding only small guards. The two list queries read
 * DownloadDataStoreManager in an AppScope coroutine and hand the result to the caller on
 * Dispatchers.Main, so callbacks arrive asynchronously but on the main thread.
 */
package com.tencent.qqmusic.qplayer.core.download

import androidx.annotation.Keep
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.utils.LogInitTools
import com.tencent.qqmusic.openapisdk.core.download.DownloadApi
import com.tencent.qqmusic.openapisdk.core.download.DownloadError
import com.tencent.qqmusic.openapisdk.core.download.DownloadListener
import com.tencent.qqmusic.openapisdk.core.download.DownloadTask
import com.tencent.qqmusic.openapisdk.model.PayAccessInfo
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.core.player.datastore.DownloadDataStoreManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Keep
class DownloadImpl : DownloadApi {

    companion object {
        private const val TAG = "DownloadImpl"
    }

    override fun addSongsToDownloadList(songs: List<SongInfo>, quality: Int) {
        DownloadManager.addSongs(songs, quality)
    }

    /**
     * Returns true only when the permission check yields exactly DownloadError.OK. Any other
     * DownloadError means false.
     */
    override fun canSongDownload(song: SongInfo, quality: Int): Boolean {
        return DownloadPermissionHelper.checkSongCanDownload(song, quality) == DownloadError.OK
    }

    override fun canSongDownload(song: SongInfo): Boolean {
        return song.canDownload()
    }

    /**
     * Wraps the song in a one-element list, so the empty-list guard below never applies on this
     * path.
     */
    override fun deleteDownloadSong(song: SongInfo, callback: ((Boolean) -> Unit)?) {
        deleteDownloadSongList(listOf(song), callback)
    }

    override fun deleteDownloadSongList(songs: List<SongInfo>, callback: ((Boolean) -> Unit)?) {
        // An empty list returns at once without reaching DownloadManager, so the callback is not
        // invoked in that case.
        if (songs.isEmpty()) {
            return
        }
        DownloadManager.deleteSongs(songs, callback)
    }

    override fun downloadSong(song: SongInfo, quality: Int) {
        DownloadManager.download(song, quality, false)
    }

    override fun getDownloadAccessByQuality(song: SongInfo, quality: Int): PayAccessInfo {
        return DownloadPermissionHelper.getDownloadAccess(song, quality)
    }

    override fun getDownloadSongs(callback: (List<SongInfo>) -> Unit) {
        // Songs are loaded via launchBackground and tasks via launchIO. Both switch to the main
        // dispatcher before calling back.
        AppScope.launchBackground {
            val songs = DownloadDataStoreManager.getDownloadSongList()
            withContext(Dispatchers.Main) {
                callback(songs)
            }
        }
    }

    override fun getDownloadTasks(callback: (List<DownloadTask>) -> Unit) {
        AppScope.launchIO {
            val tasks = DownloadDataStoreManager.getDownloadTaskList()
            withContext(Dispatchers.Main) {
                callback(tasks)
            }
        }
    }

    override fun isSongDownloaded(song: SongInfo): Boolean {
        return DownloadManager.isDownloaded(song)
    }

    override fun pause(task: DownloadTask) {
        MLog.debug(TAG, "pause(), song: " + task.getSong().songName)
        DownloadManager.pause(task)
    }

    override fun registerDownloadListener(listener: DownloadListener) {
        DownloadManager.registerListener(listener)
    }

    override fun resume(task: DownloadTask) {
        MLog.debug(TAG, "resume(), song: " + task.getSong().songName + ", status: " + task.getStatus())
        DownloadManager.resume(task)
    }

    /**
     * The directory is passed to DownloadManager only if LogInitTools.dirCanWrite accepts it.
     * Otherwise this call leaves DownloadManager untouched and returns false.
     */
    override fun setDownloadDirPath(path: String) : Boolean {
        val canWrite = LogInitTools.dirCanWrite(path)
        MLog.debug(TAG, "setDownloadPath(), path: $path, canWrite: $canWrite")
        if (canWrite) {
            DownloadManager.setDownloadDirPath(path)
            return true
        } else {
            return false
        }
    }

    override fun unregisterDownloadListener(listener: DownloadListener) {
        DownloadManager.unregisterListener(listener)
    }
}
