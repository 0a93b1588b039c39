/*
 * Keeps a per-user MMKV store of media records, each a JSON-encoded MediaModel keyed by its media
 * id, and drives those records through a processing pipeline. startProcessing runs each request
 * under a mutex on an IO scope and hands the file to a lazily built ProcessPipeline. The
 * pipeline's callbacks then create the record (onStart), fill in data from the unzipped folder
 * (onInfo), and mark it processed or failed (onSuccess/onError), deleting the zip and its folder.
 * Every callback-driven change goes through updateMediaByFilePath, which saves only when the model
 * changes and then pushes it to Flutter. initialize must run first, because reads return empty or
 * null and writes fail until a login opens the store.
 */
package com.alibaba.wow.album.process

import com.sytara.algoprocessor.core.utils.VideoUtils
import com.alibaba.fastjson.JSON
import com.alibaba.wow.album.AppHelper
import com.alibaba.wow.album.VideoUtil
import com.alibaba.wow.album.oneservice.FlutterBridge
import com.alibaba.wow.album.process.algo.findPipelineInput
import com.alibaba.wow.album.process.model.CloudStorageInfo
import com.alibaba.wow.album.process.model.MediaInfo
import com.alibaba.wow.album.process.model.MediaModel
import com.alibaba.wow.album.process.model.UploadInfo
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.device.DeviceService
import com.alibaba.wow.router.OService
import com.alibaba.wow.service.album.AlbumCloudEntity
import com.tencent.mmkv.MMKV
import java.io.File
import kotlin.io.deleteRecursively
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 描述：封装流程，串联流程
 */
class ProcessStateService private constructor(baseDumpPath: String? = null, baseLogPath: String? = null) {


    /**
     * SupervisorJob keeps a failure in one launched job (a processing request, the requeue job,
     * the login observer) from cancelling the scope or its other jobs.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private fun getDeviceUuid(): String {
        val deviceService = OService.getService(DeviceService::class.java)
        // Falls back to a fixed string when the device service reports no current uuid, so media
        // keys still get a prefix.
        return deviceService.currentDeviceUuid ?: "000000"
    }


    /**
     * Built on first access of pipeline, sharing this scope and the constructor's dump/log paths;
     * the callback maps each pipeline event onto the stored record for the same key.
     */
    private val pipelineLazy = lazy {
        ProcessPipeline(
            scope, baseDumpPath, baseLogPath,
            callback = object : ProcessCallback {

                override fun onStart(filePath: String, key: String) {
                    LogUtils.d(TAG_PROCESS, "onStarted: $filePath, key: $key")
                    // Creates the Idle record that later callbacks update; those updates return
                    // false when no record exists for the key.
                    createMediaEntry(filePath, key)
                }

                override fun onError(filePath: String, error: ProcessCallback.ProcessError, key: String) {
                    LogUtils.e(TAG_PROCESS, "onError: $filePath, $error")
                    // A cancelled run keeps its record and files, so processOld can requeue it
                    // because it is not Processed.
                    if (error is ProcessCallback.ProcessError.ProcessCanceled) {
                        LogUtils.w(TAG_PROCESS, "Do nothing..")
                        return
                    }
                    // 处理失败后删除 zip 文件和解压后的文件夹，并移除该记录
                    if (updateMediaByFilePath(key = key) {
                            it.copy(processState = MediaModel.ProcessState.Error.state)
                        }) {
                        try {
                            val zipFile = File(filePath)
                            // The unzipped folder is the zip path without ".zip", the same rule
                            // unzipMedia uses, e.g. /a/clip.zip becomes /a/clip.
                            val parentDir = File(filePath.removeSuffix(".zip"))
                            val isDeletedZipFile = zipFile.delete()
                            val isDeletedUnzippedFile = parentDir.deleteRecursively()
                            LogUtils.d(TAG_PROCESS, "deletedZipFile: $isDeletedZipFile, deletedUnzippedFile: $isDeletedUnzippedFile")
                        } catch (e: Exception) {
                            LogUtils.e(TAG_PROCESS, "delete file failed: $filePath, ${e.message}")
                        }
                        deleteMedia(key)
                    }
                }

                override fun onSuccess(filePath: String, outputPath: String, extra: Map<String, Any>, key: String) {
                    LogUtils.d(TAG_PROCESS, "onProcessed: $filePath, outputPath: $outputPath, extra: $extra, key: $key")
                    // Picks the corrected video: roll_perspective wins over roll, and each counts
                    // only if its file exists, so correctState is true exactly when one is found.
                    val rollPerspective = extra["roll_perspective"] as String?
                    val roll = extra["roll"] as String?
                    val correctPath = when {
                        rollPerspective != null && File(rollPerspective).exists() -> rollPerspective
                        roll != null && File(roll).exists() -> roll
                        else -> null
                    }
                    // The extra values must be a Float, String and Long respectively; a value of
                    // another type makes these casts throw.
                    val duration = extra["duration"] as Float?
                    val thumbnail = extra["thumbnail"] as String?
                    val fps = extra["fps"] as Long?
                    if (updateMediaByFilePath(key = key) {
                            // zipPath is cleared because the zip is deleted next, and Processed
                            // keeps processOld from requeueing the record; thumbnail falls back to
                            // the output file.
                            it.copy(
                                path = outputPath,
                                processState = MediaModel.ProcessState.Processed.state,
                                correctPath = correctPath,
                                correctState = correctPath != null,
                                duration = duration,
                                thumbnail = thumbnail ?: outputPath,
                                zipPath = null,
                                fps = fps
                            )
                        }) {
                        // process 成功后删除 zip 文件 和 解压后的文件夹
                        try {
                            // Runs only when the update changed the record, matching the error
                            // branch.
                            val zipFile = File(filePath)
                            val parentDir = File(filePath.removeSuffix(".zip"))
                            val isDeletedZipFile = zipFile.delete()
                            val isDeletedUnzippedFile = parentDir.deleteRecursively()
                            LogUtils.d(TAG_PROCESS, "deletedZipFile: $isDeletedZipFile, deletedUnzippedFile: $isDeletedUnzippedFile")
                        } catch (e: Exception) {
                            LogUtils.e(TAG_PROCESS, "delete file failed: $filePath, ${e.message}")
                        }
                    }
                }

                override fun onInfo(filePath: String, mediaInfo: MediaInfo, key: String) {
                    LogUtils.d(TAG_PROCESS, "onUnzipped: $filePath, mediaInfo: $mediaInfo, key: $key")
                    // Called after the pipeline has unzipped the file; the unzipped folder must
                    // exist or unzipMedia throws.
                    unzipMedia(filePath, mediaInfo, key)
                }
            })
    }

    private val pipeline get() = pipelineLazy.value

    /**
     * Null until a login opens the store; every read and write checks it and returns empty, null
     * or false while it is null.
     */
    private var mmkv: MMKV? = null

    /**
     * Held so a repeated initialize cancels the previous login observer.
     */
    private var initJob: Job? = null

    /**
     * Held so each login cancels any earlier requeue job before starting a new one.
     */
    private var processOldJob: Job? = null

    /**
     * Serializes the key check and the hand-off to the pipeline across concurrent startProcessing
     * calls.
     */
    private val mutex = Mutex()

    companion object {

        const val TAG_PROCESS = "ALBUM_PROCESS"
        const val TAG_MIDDLEWARE = "ALBUM_MIDDLEWARE"
        const val TAG_ALGO = "ALBUM_ALGO"
        const val TAG_AUDIO_ALGO = "ALBUM_AUDIO_ALGO"

        // Double-checked locking; the single instance has no dump or log path until
        // setDumpPath/setLogPath are called.
        @Volatile
        private var instance: ProcessStateService? = null

        @JvmStatic
        fun getInstance(): ProcessStateService {
            return instance ?: synchronized(this) {
                instance ?: ProcessStateService().also { instance = it }
            }
        }
    }


    /**
     * Creates the pipeline if it does not exist yet.
     */
    fun setDumpPath(dumpPath: String?) {
        pipeline.setDumpPath(dumpPath)
    }

    fun setLogPath(logPath: String?) {
        pipeline.setLogPath(logPath)
    }

    private fun openMmkv(uid: String) {

        // Each uid gets its own store under files/album/<uid>/mmkv, so switching users switches
        // records.
        mmkv = MMKV.mmkvWithID("album", File(WowApp.getApp().filesDir, "album/$uid/mmkv").absolutePath)
    }

    fun startProcessing(filePath: String, fromExternal: Boolean = true, key: String? = null) {
        LogUtils.d(TAG_PROCESS, "process: $filePath, fromExternal: $fromExternal")

        scope.launch {
            mutex.withLock {
                // A null or blank key is derived from the device uuid and the file name without
                // extension, e.g. uuid d1 and /x/clip_01.zip give "d1_clip_01".
                val finalKey = key?.ifBlank { null } ?: buildMediaKey(File(filePath))

                //  如果是 external 的并且任务已存在，则不再执行
                if (fromExternal && mmkv?.contains(finalKey) == true) {
                    LogUtils.d(TAG_PROCESS, "media already existed: $finalKey")
                    return@launch
                }
                pipeline.startProcessing(File(filePath), fromExternal, finalKey)
            }
        }
    }

    fun updateBackUpStatus(entity: AlbumCloudEntity) {
        val oldData = getMediaById(entity.localId) ?: run {
            LogUtils.w(TAG_PROCESS, "updateBackUpStatus: can not find media: ${entity.localId}")
            return
        }
        // The same upload state is written to both the normal and corrected slots, keeping
        // whichever one getCloudEntities reads in sync.
        val stateData = UploadInfo(
            fileSize = entity.fileSize,
            uploadedSize = entity.uploadedSize,
            uploadStatus = entity.uploadStatus,
            recordId = entity.recordId
        )
        val cloudStorageInfo = (oldData.cloudStorageInfo ?: CloudStorageInfo())
            .copy(normal = stateData, correct = stateData)

        // The updater ignores its argument and copies the model read above; toFlutter is false, so
        // Flutter is not notified.
        updateMediaByFilePath(oldData.id, false) {
            oldData.copy(
                cloudStorageInfo = cloudStorageInfo
            )
        }
    }

    fun updateMedia(mediaModel: MediaModel) {
        LogUtils.d(TAG_PROCESS, "updateMedia: $mediaModel")
        // Saves directly, with no change check and no Flutter update.
        saveMedia(mediaModel)
    }

    fun clearAll() {
        LogUtils.d(TAG_PROCESS, "clearMMKV -->")
        mmkv?.clearAll()
    }

    fun deleteMedia(id: String) {
        LogUtils.d(TAG_PROCESS, "deleteMedia: $id")
        // Removes only the record; no files are deleted here.
        mmkv?.remove(id)
    }

    fun deleteMedias(ids: List<String>) {
        LogUtils.d(TAG_PROCESS, "deleteMedias: $ids")
        ids.forEach { deleteMedia(it) }
    }

    fun dumpMMKV() {
        LogUtils.d(TAG_PROCESS, "dumpMMKV -->")
        mmkv?.allKeys()?.forEach { key ->
            LogUtils.d(TAG_PROCESS, "$key = ${mmkv?.decodeString(key)}")
        }
    }

    fun getAllMedias(): List<MediaModel> {
        LogUtils.d(TAG_PROCESS, "getAllMedias")
        val map = mmkv
        if (map == null) {
            LogUtils.d(TAG_PROCESS, "getAllMedias: mmkv is null")
            return emptyList()
        }
        // A null key list from MMKV yields an empty list; each value is decoded twice, once for
        // the log and once to parse.
        val keys = map.allKeys()
        return keys?.map { key ->
            LogUtils.d(TAG_PROCESS, "$key = ${map.decodeString(key)}")
            JSON.parseObject(map.decodeString(key), MediaModel::class.java)
        } ?: emptyList()
    }

    /**
     * 将已处理的 MediaModel 转为 AlbumCloudEntity，并按上传状态与 [state] 的位与结果过滤
     */
    fun getCloudEntities(state: Int): List<AlbumCloudEntity> {
        // Only Processed media become entities, using the corrected slot and path when
        // correctState is true.
        return getAllMedias()
            .filter { it.processState == MediaModel.ProcessState.Processed.state }
            .map { media ->
                val uploadInfo = if (media.correctState == true) media.cloudStorageInfo?.correct else media.cloudStorageInfo?.normal
                // A null path becomes "", and missing upload info defaults to size 0 and status 1.
                val videoPath = if (media.correctState == true) media.correctPath else media.path

                // The last filter keeps entities whose status shares a bit with state, e.g. state
                // 3 keeps statuses 1 and 2 but drops 4.
                AlbumCloudEntity(
                    localId = media.id,
                    path = videoPath ?: "",
                    fileSize = uploadInfo?.fileSize ?: 0,
                    uploadedSize = uploadInfo?.uploadedSize ?: 0,
                    uploadStatus = uploadInfo?.uploadStatus ?: 1,
                    recordId = uploadInfo?.recordId ?: "",
                    deviceName = media.info?.device ?: "",
                )
            }
            .filter { it.uploadStatus and state != 0 }
    }

    fun getMediaById(id: String): MediaModel? {
        val map = mmkv
        if (map == null) {
            LogUtils.d(TAG_PROCESS, "getMediaById: mmkv is null")
            return null
        }
        // A missing key returns null, and a parse failure is logged and also returns null.
        val json = map.decodeString(id) ?: return null
        return try {
            MediaModel.fromJson(json)
        } catch (e: Exception) {
            LogUtils.e(TAG_PROCESS, "getMediaById: $e")
            null
        }
    }

    fun initialize() {
        LogUtils.d(TAG_PROCESS, "init()")

        // Login events first go through onEach (open the store and requeue on login, close the
        // pipeline on logout); drop(1) then skips only the first event for the refresh step, which
        // still ran onEach, and later logins trigger a full Flutter grid refresh.
        initJob?.cancel()

        // 监听登录用户
        val loginFlow = AppHelper.observeLoginState().onEach { loginState ->
            LogUtils.d(TAG_PROCESS, "onLoginStateChanged: $loginState")

            when (loginState) {
                is AppHelper.LoginState.LoginIn -> {
                    openMmkv(loginState.uid)
                    processOld()
                }

                is AppHelper.LoginState.LoginOut -> {
                    // 清空 pipeline
                    pipeline.close()

                }
            }
        }.drop(1)

        // 登录后通知 Flutter 刷新
        initJob = loginFlow.filter { it is AppHelper.LoginState.LoginIn }.onEach { FlutterBridge.refreshAllGridItems() }.launchIn(scope)
    }

    private fun buildMediaKey(file: File): String {
        return "${getDeviceUuid()}_${file.nameWithoutExtension}"
    }

    private fun createMediaEntry(filePath: String, key: String): String {
        val mediaInit = MediaModel(
            id = key,
            type = MediaModel.Type.Unknown.name,
            processState = MediaModel.ProcessState.Idle.state,
            zipPath = filePath
        )
        // The save result is only logged; with no store open no record exists, so later updates
        // for this key return false.
        if (saveMedia(mediaInit)) {
            LogUtils.d(TAG_PROCESS, "media initialized: $mediaInit")
        }

        return mediaInit.id
    }


    private fun processOld() {

        // A new login replaces any pending requeue from the previous one.
        processOldJob?.cancel()

        processOldJob = scope.launch {
            val allMedias = getAllMedias()
            // Selects every record not yet Processed, such as Idle or Unzipped ones left by an
            // interrupted run.
            val oldData = allMedias.filter { it.processState != MediaModel.ProcessState.Processed.state }
            val newData = oldData.mapNotNull { model ->
                val media = when {
                    // Without a zip path the parent folder of path is used, e.g. /m/clip/out.mp4
                    // gives /m/clip; the record is dropped if that folder is missing.
                    model.zipPath.isNullOrBlank() -> {
                        val parentFile = File(model.path).parentFile
                        if (parentFile == null || !parentFile.exists()) {
                            LogUtils.e(TAG_PROCESS, "ZIP file path is null or blank and parent dir does not exist: ${model.path}")
                            return@mapNotNull null
                        }
                        val parentPath = parentFile.absolutePath
                        LogUtils.w(TAG_PROCESS, "ZIP file path is null or blank, inferred from path's parent: $parentPath")
                        model.copy(zipPath = parentPath)
                    }

                    else -> model
                }
                // Records whose zip path no longer exists are dropped; the rest are ordered oldest
                // timestamp first.
                if (!File(media.zipPath!!).exists()) {
                    LogUtils.e(TAG_PROCESS, "ZIP file does not exist: ${media.zipPath}")
                    null
                } else {
                    media
                }
            }.sortedBy { it.timestamp }

            // 只有当前显示相册 Tab 可见时才处理旧媒体
            AppHelper.observeAlbumTabVisible().filter { it }.take(1).collectLatest {
                LogUtils.d(TAG_PROCESS, "Album tab visible: $it, processOld()")

                newData.forEach { mediaModel ->
                    startProcessing(mediaModel.zipPath!!, false, mediaModel.id)
                }
            }
        }
    }

    private fun saveMedia(mediaModel: MediaModel): Boolean {
        val map = mmkv
        if (map == null) {
            LogUtils.d(TAG_PROCESS, "saveMedia: mmkv is null")
            return false
        }
        // Returns false when no store is open, otherwise MMKV's encode result.
        return map.encode(mediaModel.id, with(MediaModel) { mediaModel.toJson() })
    }

    private fun unzipMedia(filePath: String, mediaInfo: MediaInfo, key: String) {
        val unzipped = File(filePath.removeSuffix(".zip"))
        // Throws IllegalArgumentException from the onInfo callback when the unzipped folder is
        // missing.
        require(unzipped.isDirectory) { "Not a directory: $unzipped" }

        //  把 unzipped 中的文件给找出来
        val outputPath = unzipped.listFiles()?.let { findPipelineInput(it)?.absolutePath } ?: ""

        var duration = mediaInfo.duration
        // A screenshot counts only when screenshot.data is readable and screenshot.cfg exists.
        val screenshot = File(unzipped.absolutePath + "/screenshot.data").let {
            it.exists() && it.canRead() && File(unzipped.absolutePath + "/screenshot.cfg").exists()
        }
        val isScreenRecording = File(unzipped.absolutePath + "/screen_recording.data").let {
            // A screen recording also needs VideoUtils to read video info from the data file.
            if (!it.exists() || !it.canRead()) {
                false
            } else {
                VideoUtils.getVideoInfo(unzipped.absolutePath + "/screen_recording.data") != null && File(unzipped.absolutePath + "/screen_recording.cfg").exists()
            }
        }

        // 视频时长从解压目录中的 mp4 读取，最多等待 3 秒
        if (mediaInfo.type == MediaModel.Type.Video.name) {
            // Blocks the calling thread for up to 3000 ms; a timeout or no mp4 keeps mediaInfo's
            // duration.
            val computeFuture = runBlocking {
                withTimeoutOrNull(3000) {
                    val mp4File = unzipped.listFiles()?.firstOrNull { it.extension == "mp4" } ?: run {
                        LogUtils.d(TAG_PROCESS, "MP4 file not found in ${unzipped.name}")
                        return@withTimeoutOrNull null
                    }
                    VideoUtil.getVideoDuration(mp4File.absolutePath)
                }
            }
            if (computeFuture != null) {
                // Converts milliseconds to seconds, e.g. 12500 becomes 12.5.
                duration = computeFuture.toFloat() / 1000
                LogUtils.d(TAG_PROCESS, "getVideoDuration: $duration s")
            }

        }

        // Moves the record to Unzipped, with path and thumbnail both set to the output file.
        updateMediaByFilePath(key = key) {
            it.copy(
                type = mediaInfo.type,
                path = outputPath,
                processState = MediaModel.ProcessState.Unzipped.state,
                info = mediaInfo,
                timestamp = mediaInfo.timestamp,
                duration = duration,
                thumbnail = outputPath,
                screenshot = screenshot,
                screenRecording = isScreenRecording
            )
        }
    }


    /**
     * 如果改变了，才保存并通知
     *
     * @param key 媒体 id
     * @param toFlutter 是否通知 Flutter
     * @param updater 根据旧数据生成新数据
     * @return 数据是否发生变化
     */
    private fun updateMediaByFilePath(key: String, toFlutter: Boolean = true, updater: (MediaModel) -> MediaModel): Boolean {
        // A missing record writes nothing and reports no change.
        val oldData = getMediaById(key) ?: run {
            LogUtils.e(TAG_PROCESS, "updateMediaByFilePath: 任务不存在")
            return false
        }

        val newData = updater(oldData)

        LogUtils.i("updateMediaByFilePath: $newData")

        // An update that leaves the model equal skips both the save and the Flutter notification.
        if (oldData == newData) {
            LogUtils.d(TAG_PROCESS, "updateMediaByFilePath: 任务状态未变化")
            return false
        }

        val saveResult = saveMedia(newData)

        // Flutter is told only when requested, the save succeeded and a user is logged in.
        if (toFlutter && saveResult && AppHelper.isLoggedIn) {
            // 通知 Flutter 刷新 grid
            FlutterBridge.updateGridItem(newData)
        }

        // Returns true once the model differs, even if the save failed, so callers go on to delete
        // files.
        return true

    }
}
