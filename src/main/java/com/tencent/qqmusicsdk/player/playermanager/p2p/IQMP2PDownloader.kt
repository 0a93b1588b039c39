/*
 * Contract for a P2P downloader. The init, unInit and isInited lifecycle calls sit beside task
 * control. startTask takes a file id and a URL list and returns an integer task id. Later calls
 * pause, resume, stop or adjust the task by that id and its QMP2PTaskType. Cache queries, moves
 * and clearing are keyed by server URL or by TP2PCacheTag, and most operations report an Int
 * result code.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import android.content.Context
import android.os.Bundle

interface IQMP2PDownloader {

    fun init(context: Context, param: QMP2PInitParam): Int

    fun unInit(): Int
    fun setTaskExtra(taskId: Int, key: String, value: String)
    val downloaderType: QMP2PDownloaderType
    /**
     * trafficBundle defaults to null, so callers may leave it out. The listener is nullable, so a
     * task can be started with no callback attached.
     */
    fun startTask(fileId: String, urlList: ArrayList<String>, type: QMP2PTaskType, customTaskParams: Map<String, Any>, listener: IQMP2PDownloadTaskListener?, trafficBundle: Bundle? = null): Int

    fun updateTaskState(taskId: Int, taskstate: Int, errcode: Int)

    fun setTaskOffset(taskId: Int, offset: Long)

    fun stopTask(taskId: Int, urlType: QMP2PTaskType): Int

    fun pauseTask(taskId: Int, urlType: QMP2PTaskType): Int

    fun resumeTask(taskId: Int, urlType: QMP2PTaskType): Int

    fun postEvent(event: QMP2PEvent)


    fun setFileSize(serverUrl: String, fileSize: Long)

    fun clearCacheByUrl(serverUrl: String, mode: QMP2PClearMode): Int

    fun getCacheSizeByTag(tag: TP2PCacheTag): Long

    fun getCacheSize(serverUrl: String): Long

    fun deleteCacheByTag(tag: TP2PCacheTag): Int


    fun getLocalPath(key: Int): String?

    fun getTaskKey(key: Int): String?

    fun getTaskName(key: Int): String?

    fun getTaskUrl(key: Int): String?

    fun getTaskIdByUrl(serverUrl: String): Int

    fun getCachePath(serverUrl: String): String?

    fun isFileCached(url: String): Boolean

    fun hasCache(serverUrl: String): Boolean

    fun isTaskFinished(key: Int, serverUrl: String): Boolean

    fun moveCache(oldUrl: String, newUrl: String): Int

    fun clearCache(): Int

    fun setLogListener(listener: IQMP2PLogListener)

    fun getTotalCacheSize(): Long

    fun isInited(): Boolean

    fun setMaxStorageSize(size: Long)

}
