package com.tencent.qqmusic.qplayer.core.player.datastore

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.core.download.DownloadTask
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.download.DownloadManager
import com.tencent.qqmusic.qplayer.core.download.DownloadSongTask
import com.tencent.qqmusiccommon.room.dao.DownloadDao
import com.tencent.qqmusiccommon.room.entity.DownloadEntity
import com.tencent.qqmusiccommon.room.entity.toSongEntity
import com.tencent.qqmusiccommon.room.entity.toSongInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** The song stored with a download row (just its id when the stored song cannot be read). */
internal val DownloadEntity.songInfo: SongInfo
    get() = song.toSongInfo() ?: SongInfo(songId = songIdKey)

/**
 * Keeps the download tasks in the database (download_song_table) and, keyed by song id, in memory, so
 * that lookups from the player need no database read. Writes are serialised by [mutex].
 */
object DownloadDataStoreManager {

    private const val TAG = "DownloadDataStoreManager"

    internal val mutex = Mutex()

    internal val dao: DownloadDao by lazy { DownloadDaoProvider() }

    internal val downloadDao: DownloadDao
        get() = dao

    /** True once the stored tasks were loaded and unfinished ones set to paused. */
    @Volatile
    internal var initialized = false

    private val tasks = ConcurrentHashMap<Long, DownloadSongTask>()

    private val scope: CoroutineScope by lazy { CoroutineDownloadScopeFactory() }

    init {
        scope.launch { initPausedDownloads() }
    }

    /** Reads every stored row and rebuilds the in-memory tasks; [lock] takes [mutex] for the read. */
    internal suspend fun loadDownloads(lock: Boolean): List<DownloadEntity> {
        val list = if (lock) mutex.withLock { dao.getAllDownloads() } else dao.getAllDownloads()
        list.forEach { applyEntityState(it) }
        return list
    }

    /** Brings the in-memory task of the row's song in line with the row. */
    internal fun applyEntityState(entity: DownloadEntity) {
        val task = tasks[entity.songIdKey]
        if (task == null) {
            tasks[entity.songIdKey] = fromEntity(entity)
        } else {
            task.setStatus(entity.downloadStatus)
            task.setQuality(entity.quality)
            task.errCode = entity.errCode
        }
    }

    internal fun toEntity(task: DownloadSongTask): DownloadEntity = DownloadEntity(
        songIdKey = task.song.songId,
        downloadStatus = task.getStatus(),
        quality = task.getQuality(),
        errCode = task.errCode,
        downloadUrl = task.downloadUrl,
        ekey = task.getEKey(),
        fileDir = task.getFileDir(),
        fileName = task.getFileName(),
        totalFileSize = task.getSpeedInfo()?.totalSize,
        createTime = task.startTime,
        song = task.song.toSongEntity(),
    )

    private fun fromEntity(entity: DownloadEntity): DownloadSongTask {
        val song = entity.songInfo
        return DownloadSongTask(
            song,
            entity.downloadUrl,
            entity.ekey,
            entity.quality,
            entity.fileDir ?: DownloadManager.getDownloadDirPath(),
            entity.fileName
        ).also {
            it.setStatus(entity.downloadStatus)
            it.errCode = entity.errCode
            it.startTime = entity.createTime
            if (entity.downloadStatus == 1) {
                song.filePath = it.getFilePath()
                song.downloadQuality = entity.quality
            }
        }
    }

    /** Fills what a row needs before its first insert. */
    internal fun prepareEntity(entity: DownloadEntity) {
        if (entity.createTime == null) {
            entity.createTime = System.currentTimeMillis()
        }
        if (entity.fileDir.isNullOrEmpty()) {
            entity.fileDir = DownloadManager.getDownloadDirPath()
        }
    }

    internal suspend fun saveEntity(entity: DownloadEntity) {
        mutex.withLock {
            prepareEntity(entity)
            dao.insertDownload(entity)
            applyEntityState(entity)
        }
    }

    fun saveTask(task: DownloadSongTask, async: (() -> Unit)?) {
        tasks[task.song.songId] = task
        scope.launch { AddDownloadSongToDbAction(task, async).invoke() }
    }

    fun updateStatusInDb(task: DownloadSongTask, async: (() -> Unit)?) {
        scope.launch { updateDownloadItem(task, async) }
    }

    internal suspend fun updateTaskStatus(task: DownloadSongTask, block: (() -> Unit)?) {
        updateDownloadItem(task, block)
    }

    fun findTask(song: SongInfo): DownloadSongTask? = tasks[song.songId]

    fun getTaskBySong(song: SongInfo): DownloadSongTask? = tasks[song.songId]

    /** The stored task of the song, or null when the song was never added. */
    internal fun createTask(song: SongInfo): DownloadSongTask? = tasks[song.songId]

    /** Removes the task's row (and with [deleteFile] its files), then runs [block]. */
    internal suspend fun deleteDownloadSong(task: DownloadSongTask, deleteFile: Boolean, block: (() -> Unit)?) {
        task.cancelTask()
        dao.deleteDownload(toEntity(task))
        tasks.remove(task.song.songId)
        if (deleteFile) {
            val path = task.getFilePath()
            File(path).delete()
            File(task.getTempFilePath()).delete()
            EKeyDatabaseManager.deleteEKey(path)
        }
        MLog.debug(TAG, "deleteDownloadSong: ${task.song.songName}")
        block?.invoke()
    }

    fun deleteDownloadSongs(
        songs: List<SongInfo>,
        callback: ((Boolean) -> Unit)?,
        block: ((DownloadSongTask) -> Unit)?
    ) {
        scope.launch { DeleteDownloadSongsAction(songs, callback, block).invoke(this) }
    }

    /** Songs whose download finished, newest first. */
    suspend fun getDownloadSongList(): List<SongInfo> =
        loadDownloads(true).filter { it.downloadStatus == 1 }.mapNotNull { tasks[it.songIdKey]?.song }

    /** Every stored task, newest first. */
    suspend fun getDownloadTaskList(): List<DownloadTask> =
        loadDownloads(true).mapNotNull { tasks[it.songIdKey] }

    /** The in-memory tasks, for lookups that cannot wait for the database. */
    internal fun cachedTasks(): Collection<DownloadSongTask> = tasks.values
}
