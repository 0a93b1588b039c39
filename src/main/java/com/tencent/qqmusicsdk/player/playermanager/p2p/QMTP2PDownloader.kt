/*
 * Connects IQMP2PDownloader to the static TP2P_QMDL_Interface calls. init starts the engine and
 * reports it as inited only when the result is non-negative; unInit resets that state. startTask
 * records each engine task id in a map with its url, file id and type, and the finish callback
 * marks it. stopTask and unInit remove entries. Lookups by task id read only this map, while cache
 * and size queries go straight to the engine.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import android.content.Context
import android.os.Bundle
import com.tencent.libtp2p.ITP2PLogEvent
import com.tencent.libtp2p.qmdl_wrapper.IDownloadEvent2
import com.tencent.libtp2p.qmdl_wrapper.TP2P_QMDL_Interface
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The TP2P engine (libtp2p) behind IQMP2PDownloader. Tasks are tracked here by id with their url,
 * local file and state; the engine does the downloading and caching.
 */
class QMTP2PDownloader : IQMP2PDownloader {

    /**
     * url is the address the task was started with, and localPath holds the fileId passed to
     * startTask.
     */
    private class Task(val url: String, val localPath: String, val type: QMP2PTaskType) {
        /**
         * Set from the engine's finish callback and read by isTaskFinished.
         */
        @Volatile
        var finished = false
    }

    private val tasks = ConcurrentHashMap<Int, Task>()

    @Volatile
    private var inited = false

    override fun init(context: Context, param: QMP2PInitParam): Int {
        // Calling isInited before init returns false.
        val ret = TP2P_QMDL_Interface.initInterface(param.appInfo, param.playerDataPath, param.configId.toString(), param.cacheDir)
        // A negative result means init failed; the storage path is then not updated.
        inited = ret >= 0
        if (inited) {
            TP2P_QMDL_Interface.updateStoragePath(param.dataDir)
        }
        return ret
    }

    override fun unInit(): Int {
        inited = false
        tasks.clear()
        return TP2P_QMDL_Interface.uninitInterface()
    }

    override fun setTaskExtra(taskId: Int, key: String, value: String) {
        // Sends one key and value as a JSON object, for example {"k":"v"}.
        TP2P_QMDL_Interface.updateTaskParam(taskId, JSONObject().put(key, value).toString())
    }

    override val downloaderType: QMP2PDownloaderType = QMP2PDownloaderType.TP2P

    override fun startTask(
        fileId: String,
        urlList: ArrayList<String>,
        type: QMP2PTaskType,
        customTaskParams: Map<String, Any>,
        listener: IQMP2PDownloadTaskListener?,
        trafficBundle: Bundle?
    ): Int {
        // Only the first url reaches the engine; with an empty list the fileId is used as the url.
        val url = urlList.firstOrNull() ?: fileId
        val taskId = TP2P_QMDL_Interface.start2(url, fileId, object : IDownloadEvent2 {
            override fun OnDownloadProgressUpdate(taskId: Int, moduleId: Int, currentBytes: Long, totalBytes: Long) {
                // Progress is always reported with 0 as the first argument, whatever moduleId the
                // engine sends.
                listener?.onProgress(0, currentBytes, totalBytes)
            }

            override fun OnDownloadFinish(taskId: Int) {
                tasks[taskId]?.finished = true
                listener?.onFinish()
            }

            override fun OnDownloadError(taskId: Int, moduleType: Int, errCode: Int) {
                // An error is passed on as a state change; the task stays in the map.
                listener?.onStateChanged(moduleType, errCode)
            }
        })
        // Only positive ids are tracked. Any other result is returned untracked, so lookups for it
        // return null, false or -1.
        if (taskId > 0) {
            tasks[taskId] = Task(url, fileId, type)
            if (customTaskParams.isNotEmpty()) {
                TP2P_QMDL_Interface.updateTaskParam(taskId, JSONObject(customTaskParams).toString())
            }
        }
        return taskId
    }

    override fun updateTaskState(taskId: Int, taskstate: Int, errcode: Int) {
        TP2P_QMDL_Interface.updatePlayerPlayMsg(taskId, taskstate, errcode)
    }

    override fun setTaskOffset(taskId: Int, offset: Long) {
        TP2P_QMDL_Interface.updateTaskParam(taskId, JSONObject().put("offset", offset).toString())
    }

    override fun stopTask(taskId: Int, urlType: QMP2PTaskType): Int {
        // The entry is removed before the engine stops the task, so lookups for it return null or
        // false even if stop fails.
        tasks.remove(taskId)
        return TP2P_QMDL_Interface.stop(taskId)
    }

    override fun pauseTask(taskId: Int, urlType: QMP2PTaskType): Int = TP2P_QMDL_Interface.pause(taskId)

    override fun resumeTask(taskId: Int, urlType: QMP2PTaskType): Int = TP2P_QMDL_Interface.resume(taskId)

    override fun postEvent(event: QMP2PEvent) {
        // The enum ordinal is sent, so reordering QMP2PEvent changes the numbers the engine
        // receives.
        TP2P_QMDL_Interface.pushEvent(event.ordinal)
    }

    override fun setFileSize(serverUrl: String, fileSize: Long) {
        // The size is divided by 1024 before being passed on; for example, 2048 becomes 2.
        TP2P_QMDL_Interface.setMaxTagStorageSizeMB(serverUrl, fileSize / 1024)
    }

    /**
     * The mode argument is not used.
     */
    override fun clearCacheByUrl(serverUrl: String, mode: QMP2PClearMode): Int = TP2P_QMDL_Interface.clearCache(serverUrl)

    override fun getCacheSizeByTag(tag: TP2PCacheTag): Long = TP2P_QMDL_Interface.getStorageSize(tag.cacheTag)

    override fun getCacheSize(serverUrl: String): Long = TP2P_QMDL_Interface.getResourceSize(serverUrl)

    override fun deleteCacheByTag(tag: TP2PCacheTag): Int = TP2P_QMDL_Interface.clearStorage(tag.cacheTag)

    override fun getLocalPath(key: Int): String? = tasks[key]?.localPath

    override fun getTaskKey(key: Int): String? = tasks[key]?.url

    override fun getTaskName(key: Int): String? = tasks[key]?.url?.substringAfterLast('/')?.substringBefore('?')

    override fun getTaskUrl(key: Int): String? = tasks[key]?.url

    /**
     * Scans the tracked tasks and returns the first id whose url matches, or -1.
     */
    override fun getTaskIdByUrl(serverUrl: String): Int = tasks.entries.firstOrNull { it.value.url == serverUrl }?.key ?: -1

    override fun getCachePath(serverUrl: String): String? = TP2P_QMDL_Interface.getResourcePath(serverUrl)

    /**
     * Counts as cached only when the engine returns a non-empty path and a size above zero.
     */
    override fun isFileCached(url: String): Boolean =
        !TP2P_QMDL_Interface.getResourcePath(url).isNullOrEmpty() && TP2P_QMDL_Interface.getResourceSize(url) > 0

    override fun hasCache(serverUrl: String): Boolean = TP2P_QMDL_Interface.checkResourceStatus(serverUrl) > 0

    override fun isTaskFinished(key: Int, serverUrl: String): Boolean = tasks[key]?.finished == true

    override fun moveCache(oldUrl: String, newUrl: String): Int =
        if (TP2P_QMDL_Interface.mergeExternalCache(oldUrl, newUrl)) 0 else -1

    override fun clearCache(): Int = TP2P_QMDL_Interface.clearStorage(TP2P_QMDL_Interface.getCachePath())

    override fun setLogListener(listener: IQMP2PLogListener) {
        TP2P_QMDL_Interface.setLogListener(object : ITP2PLogEvent {
            // Engine trace lines go to verbose, and every line carries this class's tag.
            override fun traceLog(msg: String?) = listener.verbose(TAG, msg)
            override fun debugLog(msg: String?) = listener.debug(TAG, msg)
            override fun infoLog(msg: String?) = listener.info(TAG, msg)
            override fun warnLog(msg: String?) = listener.warn(TAG, msg)
            override fun errorLog(msg: String?) = listener.error(TAG, msg)
        })
    }

    override fun getTotalCacheSize(): Long = TP2P_QMDL_Interface.getStorageSize(TP2P_QMDL_Interface.getCachePath())

    override fun isInited(): Boolean = inited

    override fun setMaxStorageSize(size: Long) {
        TP2P_QMDL_Interface.setMaxStorageSizeMB(size)
    }

    fun getResInfo(url: String): String? = TP2P_QMDL_Interface.getResInfo(url)

    /**
     * The path is passed before the tag.
     */
    fun mergeExternalCache(tag: String, path: String): Boolean = TP2P_QMDL_Interface.mergeExternalCache(path, tag)

    companion object {
        private const val TAG = "QMTP2PDownloader"
    }
}
