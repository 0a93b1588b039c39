package com.tencent.qqmusic.qplayer.core.download

import android.content.Context
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.core.download.DownloadError
import com.tencent.qqmusic.openapisdk.core.download.DownloadEvent
import com.tencent.qqmusic.openapisdk.core.download.DownloadListener
import com.tencent.qqmusic.openapisdk.core.download.DownloadTask
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.player.datastore.DownloadDataStoreManager
import com.tencent.qqmusiccommon.room.entity.DownloadEntity
import com.tencent.qqmusiccommon.room.entity.toSongEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Song downloads: a queue of (song, quality) worked off one at a time by [startQueue], the running
 * tasks by song id, and the listeners that hear of events and errors (on the main thread).
 */
class DownloadManager {

    /** A queued download; two items are the same when song id and quality match. */
    class DownloadQueueItem(val song: SongInfo, val quality: Int) {
        val songId: Long
            get() = song.songId

        override fun equals(other: Any?): Boolean =
            other is DownloadQueueItem && other.songId == songId && other.quality == quality

        override fun hashCode(): Int = 31 * songId.hashCode() + quality
    }

    companion object {
        private const val TAG = "DownloadManager"
        private const val KEY_DOWNLOAD_DIR = "download_dir_path"

        /** Qualities from lowest to highest: standard, HQ, SQ, hi-res. */
        private val QUALITY_LIST = listOf(4, 5, 6, 13)

        internal var scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            private set

        internal val queue: MutableList<DownloadQueueItem> = CopyOnWriteArrayList()

        internal val taskMap: MutableMap<Long, DownloadSongTask> = ConcurrentHashMap()

        @Volatile
        internal var job: Job? = null

        private val listeners = CopyOnWriteArrayList<DownloadListener>()

        private var downloadDirPath: String? = null

        private fun prefs() =
            UtilContext.getApp().getSharedPreferences("qplayer_download", Context.MODE_PRIVATE)

        /** The folder downloads go to, ending with a separator. */
        @JvmStatic
        fun getDownloadDirPath(): String {
            val path = downloadDirPath
                ?: prefs().getString(KEY_DOWNLOAD_DIR, null)
                ?: run {
                    val app = UtilContext.getApp()
                    (app.getExternalFilesDir("download") ?: File(app.filesDir, "download")).path
                }
            downloadDirPath = path
            File(path).mkdirs()
            return if (path.endsWith(File.separator)) path else path + File.separator
        }

        fun setDownloadDirPath(path: String) {
            downloadDirPath = path
            prefs().edit().putString(KEY_DOWNLOAD_DIR, path).apply()
        }

        fun getDownloadScope(): CoroutineScope = scope

        fun getQualityList(): List<Int> = QUALITY_LIST

        fun registerListener(listener: DownloadListener) {
            listeners.addIfAbsent(listener)
        }

        fun unregisterListener(listener: DownloadListener) {
            listeners.remove(listener)
        }

        fun notifyEvent(event: DownloadEvent, task: DownloadTask?) {
            scope.launch(Dispatchers.Main) {
                listeners.forEach { it.onDownloadEvent(event, task) }
            }
        }

        fun notifyError(song: SongInfo, quality: Int, error: DownloadError) {
            MLog.debug(TAG, "notifyError, song: ${song.songName}, quality: $quality, error: $error")
            scope.launch(Dispatchers.Main) {
                listeners.forEach { it.onSongError(song, error) }
            }
        }

        /** A failed task leaves the running set and is reported to the listeners. */
        fun onTaskError(task: DownloadSongTask, error: DownloadError) {
            taskMap.remove(task.song.songId)
            scope.launch(Dispatchers.Main) {
                listeners.forEach { it.onTaskError(task, error) }
            }
        }

        fun addSongs(songs: List<SongInfo>, quality: Int) {
            scope.launch { addSongsToDownloadList(songs, quality) }
        }

        fun download(song: SongInfo, quality: Int, isResume: Boolean) {
            scope.launch { downloadSong(song, quality, isResume) }
        }

        /** Works the queue off in order; the job ends, and is cleared, when the queue is empty. */
        fun startQueue() {
            // Started only after job is set, so a quickly finished worker cannot leave a stale job.
            val worker = scope.launch(start = CoroutineStart.LAZY) {
                try {
                    while (true) {
                        val item = queue.firstOrNull() ?: break
                        queue.remove(item)
                        downloadSong(item.song, item.quality, false)
                    }
                } finally {
                    job = null
                }
            }
            job = worker
            worker.start()
        }

        /** A new row for a song to download: waiting (4), or failed (2) when it cannot be downloaded. */
        fun createDownloadEntity(song: SongInfo, quality: Int, cannotDownload: Boolean): DownloadEntity =
            DownloadEntity(
                songIdKey = song.songId,
                downloadStatus = if (cannotDownload) 2 else 4,
                quality = quality,
                errCode = if (cannotDownload) DownloadError.SONG_CANNOT_DOWNLOAD.code else null,
                downloadUrl = "",
                fileDir = getDownloadDirPath(),
                createTime = System.currentTimeMillis(),
                song = song.toSongEntity(),
            )

        private fun qualityRank(quality: Int) = QUALITY_LIST.indexOf(quality)

        /**
         * Whether the song is already downloaded at this quality or a higher one; the second value is
         * the quality of the file that exists, if any.
         */
        fun checkExistingDownload(song: SongInfo, quality: Int): Pair<Boolean, Int?> {
            val task = DownloadDataStoreManager.findTask(song)
            if (task == null || task.getStatus() != 1 || !isFileExists(task.getFilePath())) {
                return false to null
            }
            val existing = task.getQuality()
            return (qualityRank(existing) >= qualityRank(quality)) to existing
        }

        fun isFileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

        fun isDownloaded(song: SongInfo): Boolean {
            val task = DownloadDataStoreManager.findTask(song) ?: return false
            return task.getStatus() == 1 && isFileExists(task.getFilePath())
        }

        /** Whether the file at the path is a finished download of this manager. */
        fun isDownloadedFile(path: String): Boolean =
            isFileExists(path) && DownloadDataStoreManager.cachedTasks().any {
                it.getStatus() == 1 && it.getFilePath() == path
            }

        /** The file and quality of the song's finished download, or null. */
        fun getDownloadPathAndState(song: SongInfo?): Pair<String, Int>? {
            song ?: return null
            val task = DownloadDataStoreManager.findTask(song) ?: return null
            val path = task.getFilePath()
            return if (task.getStatus() == 1 && isFileExists(path)) path to task.getQuality() else null
        }

        /** Sets each song's file path (and downloaded quality) from its finished download, or clears it. */
        @JvmStatic
        fun refreshDownloadState(songs: List<SongInfo?>?) {
            songs?.forEach { song ->
                song ?: return@forEach
                val state = getDownloadPathAndState(song)
                if (state != null) {
                    song.filePath = state.first
                    song.downloadQuality = state.second
                } else if (song.filePath != null && isDownloadedFile(song.filePath!!).not() &&
                    DownloadDataStoreManager.findTask(song) != null
                ) {
                    song.filePath = null
                }
            }
        }

        /** Keeps refreshed song data in the stored tasks and marks the songs' downloads. */
        fun cacheSongs(songs: List<SongInfo>) {
            songs.forEach { song ->
                DownloadDataStoreManager.findTask(song)?.let { task ->
                    val path = task.song.filePath
                    task.song = song
                    if (task.getStatus() == 1) {
                        song.filePath = path ?: task.getFilePath()
                        song.downloadQuality = task.getQuality()
                    }
                }
            }
        }

        fun pause(task: DownloadTask) {
            queue.removeAll { it.songId == task.getSong().songId }
            (task as? DownloadSongTask)?.pause()
        }

        /** Puts the task back to waiting and queues it again. */
        fun resume(task: DownloadTask) {
            val songTask = task as? DownloadSongTask ?: DownloadDataStoreManager.findTask(task.getSong()) ?: return
            songTask.setStatus(4)
            DownloadDataStoreManager.updateStatusInDb(songTask, DownloadManagerResumeCallback(songTask))
            val item = DownloadQueueItem(songTask.song, songTask.getQuality())
            if (!queue.contains(item)) {
                queue.add(item)
            }
            if (job == null) {
                startQueue()
            }
        }

        fun deleteSongs(songs: List<SongInfo>, callback: ((Boolean) -> Unit)?) {
            try {
                songs.forEach { song ->
                    queue.removeAll { it.songId == song.songId }
                    taskMap.remove(song.songId)
                }
                DownloadDataStoreManager.deleteDownloadSongs(
                    songs,
                    DeleteSongsResultCallback(callback),
                    DeleteSongsRemovedCallback
                )
            } catch (e: Exception) {
                MLog.error(TAG, "deleteSongs error: $e")
                scope.launch(Dispatchers.Main, block = notifyDeleteSongsFailed(callback))
            }
        }

        /** Stops every running download and empties the queue. */
        fun release() {
            queue.clear()
            taskMap.values.forEach { it.cancelTask() }
            taskMap.clear()
            job?.cancel()
            job = null
            scope.cancel()
            scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        }
    }
}
