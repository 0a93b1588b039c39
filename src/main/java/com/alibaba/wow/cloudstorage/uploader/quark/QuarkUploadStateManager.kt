/*
 * Turns the upload SDK's per-file listener callbacks into one session-level upload UI state, with
 * progress, counts, speed, estimated time and an error code, and mirrors each file's SDK state
 * into the local backup records. initData seeds the session: it stores the pending records keyed
 * by file path and the starting totals. After that, each callback only logs and queues an event on
 * an unlimited channel. One coroutine started in init drains the channel in order, and every
 * handler runs the same steps in sequence: sync the database row, recompute sizes from the task
 * map, then derive and push the UI state. dispose closes the channel and cancels the scope.
 */
package com.alibaba.wow.cloudstorage.uploader.quark

import com.alibaba.wow.cloudstorage.CloudStorageManager
import com.alibaba.wow.cloudstorage.data.UploadFileState
import com.alibaba.wow.cloudstorage.data.UploadUIState
import com.alibaba.wow.cloudstorage.data.UploadUIStateData
import com.alibaba.wow.cloudstorage.uploader.IUploader
import com.alibaba.wow.cloudstorage.utils.NetworkManager
import com.alibaba.wow.cloudstorage.utils.TrackUtils
import com.alibaba.wow.cloudstorage.utils.WowLog
import com.alibaba.wow.cloudstorage.utils.getFileName
import com.alibaba.wow.cloudstorage.utils.isMp4File
import com.alibaba.wow.oneservice.core.OneServiceProvider
import com.alibaba.wow.service.album.AlbumCloudEntity
import com.alibaba.wow.service.album.AlbumProcessService
import com.bririlin.clouddrive.open.model.IQKOPUploadRunningListener
import com.bririlin.clouddrive.open.model.QKOPUploadRecord
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

/**
 * 夸克上传状态管理器
 *
 * 负责：
 * 1. CallbackEvent 定义：定义上传状态管理器中的事件类型
 * 2. 状态初始化：初始化上传状态、错误码等相关数据
 * 3. 事件处理：处理来自IQKOPUploadRunningListener的上传相关事件（开始、进度、成功、失败、取消）
 * 4. 状态更新：更新UI对应的上传状态数据
 * 5. 进度计算：计算上传文件速度、大小、剩余时间等上传进度
 * 6. 本地备份：同步本地备份状态到数据库
 * 7. 异常处理：捕获并记录协程异常
 */
class QuarkUploadStateManager(
    val uploader: IUploader
) : IQKOPUploadRunningListener {
    companion object {
        private const val TAG = "QuarkUploadStateManager"

        /**
         * 计算预计剩余时间使用的因数
         */
        private const val SPEED_FACTOR = 0.1f
    }

    /**
     * 用来同步到数据库里
     */
    private var albumProcessService: AlbumProcessService? = null

    /**
     * 本次上传总大小，是当前所有待上传的文件的大小综合
     */
    private var totalSize: Long = 0

    /**
     * 当前已上传的大小
     */
    private var uploadedSize: Long = 0

    /**
     * 本次上传前的已完成上传 size
     */
    private var initUploadedSize: Long = 0

    /**
     * 本次上传开始的时间（时间戳ms）
     */
    private var initUploadTimeThisSession: Long = 0

    /**
     * 上传开始到当前的耗时
     */
    private var uploadCostTime: Long = 0

    /**
     * 上传的平均速度 (Bytes/ms)
     */
    private var uploadSpeed: Long = 0

    /**
     * 预计剩余时间 (ms)
     */
    private var estimatedTime: Long = 0

    /**
     * 本次上传已上传的image数量
     */
    private var uploadedImageCnt: Int = 0

    /**
     * 本次上传已上传的video数量
     */
    private var uploadedVideoCnt: Int = 0

    /**
     * 用于计算上传速度
     */
    private var uploadedSizeThisSession: Long = 0

    /**
     * 用于计算上传速度
     */
    private var started = false

    /**
     * 用于开始计算预计剩余时间
     */
    private var sizeToCalculateEstimatedTime = 0.0f

    /**
     * 用于结束上传
     */
    private var canceled = false

    /**
     * 本次上传的错误码
     */
    private var sessionErrorCode = 0

    /**
     * Handles exceptions that escape coroutines in scope by logging them and pushing an ERROR UI
     * state with error code 99. An exception thrown from handleEvent ends the consumeEach loop
     * launched in init. The SupervisorJob keeps the scope itself from being cancelled.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        val stackTrack = exception.stackTraceToString()
        WowLog.e(TAG, "coroutine exception: $exception $stackTrack")
        CloudStorageManager.instance.refreshUploadUIState(
            UploadUIStateData(
                uiState = UploadUIState.ERROR,
                errorCode = 99
            ),
            desc = "coroutine exception ${exception.stackTraceToString()}"
        )
    }

    /**
     * 协程Job
     */
    private val job = SupervisorJob()

    /**
     * 协程
     */
    private val scope = CoroutineScope(job + Dispatchers.Default + exceptionHandler)

    /**
     * 事件定义
     */
    private sealed class CallbackEvent {
        // Each variant wraps the SDK record so that handleEvent can route it to the matching
        // processOn method while keeping the order in which the callbacks arrived.
        data class Start(val record: QKOPUploadRecord) : CallbackEvent()
        data class Progress(val record: QKOPUploadRecord) : CallbackEvent()
        data class Success(val record: QKOPUploadRecord) : CallbackEvent()
        data class Failure(val record: QKOPUploadRecord) : CallbackEvent()
        data class Cancel(val record: QKOPUploadRecord) : CallbackEvent()
    }

    /**
     * 事件队列
     */
    private val eventChannel = Channel<CallbackEvent>(Channel.UNLIMITED)

    /**
     * 准备初始化
     */
    suspend fun initData() {
        // 第一步：在主线程获取上传记录并筛选
        withContext(Dispatchers.Main) {
            // The records are read on the main dispatcher, and the outer withContext waits for the
            // nested Default block, so the session fields are set when initData returns.
            val records = uploader.getUploadRecords()
            // Only uploading, waiting and paused records join the session. Records in any other
            // state are excluded from the totals and from uploadUIStateMap.
            val willUploadList = records
                .filter {
                    (it.uploadState == QKOPUploadRecord.STATE_UPLOADING || it.uploadState == QKOPUploadRecord.STATE_WAITING || it.uploadState == QKOPUploadRecord.STATE_PAUSED)
                }

            // 第二步：数据处理操作，后台线程
            withContext(Dispatchers.Default) {
                willUploadList.forEach {
                    WowLog.d(TAG, "initData willUploadList: $it")
                }
                // 初始化上传参数
                started = false
                // Clearing started lets the next Start event stamp a new session start time.
                // Resetting uploadUIState to INIT reopens refreshUploadState, which ignores events
                // once the state is CANCELED, COMPLETED or ERROR.
                canceled = false
                uploadUIState = UploadUIState.INIT
                // Zero lets refreshUploadState store the first nonzero resolved code of this
                // session.
                sessionErrorCode = 0
                uploadedImageCnt = 0
                uploadedVideoCnt = 0
                uploadUIStateMap.clear()
                val copyRecords = willUploadList.map {
                    // map returns the same record objects, so the records from getUploadRecords
                    // are changed in place. Forcing WAITING matters because isAllTaskEnd treats
                    // PAUSED as ended: without it, a session of only paused files would count as
                    // finished before any callback arrived.
                    it.uploadState = QKOPUploadRecord.STATE_WAITING
                    it
                }
                // Tasks are keyed by file path, the same key calculateUploadProgress uses. Records
                // with the same path collapse into one task, and the last one is kept.
                val copyRecordsMap = copyRecords.associateBy {
                    it.filePath.toString()
                }
                uploadUIStateMap.putAll(copyRecordsMap)
                uploadUIStateMap.forEach {
                    val taskName = it.key
                    val record = it.value
                    WowLog.d(TAG, "initData uploadUIStateMap: key:$taskName value:$record")
                }
                // 计算上传参数
                totalSize = willUploadList.sumOf { it.totalSize }
                uploadedSize = willUploadList.sumOf { it.uploadSize }
                initUploadedSize = uploadedSize
                // Sets the threshold for estimated time. For example, totalSize 1000 and
                // initUploadedSize 200 give (1000 - 200) * 0.1 = 80, so calculateUploadProgress
                // only computes estimatedTime once more than 80 bytes have been uploaded in this
                // session.
                sizeToCalculateEstimatedTime = (totalSize - initUploadedSize) * SPEED_FACTOR
                WowLog.i(
                    TAG,
                    "initData: totalSize:$totalSize uploadedSize:$uploadedSize " +
                            "initUploadTimeThisSession:$initUploadTimeThisSession  " +
                            "sizeToCalculateEstimatedTime:$sizeToCalculateEstimatedTime"
                )
            }
        }
    }

    /**
     * 启动一个后台协程，循环监听事件队列
     */
    init {
        // This is the only consumer, so handleEvent calls run one after another in send order, and
        // the process methods never overlap each other.
        scope.launch {
            eventChannel.consumeEach { event ->
                handleEvent(event)
            }
        }
    }

    /**
     * 异步入队，每次都是新的对象
     */
    private fun enqueueStart(record: QKOPUploadRecord?) {
        // A null record is dropped without queuing an event. The event is offered directly, so
        // the listener callback returns at once and events keep their callback order. The channel
        // is unlimited, so the offer never fails while the channel is open.
        record?.let { event ->
            eventChannel.trySend(CallbackEvent.Start(event))
        }
    }

    /**
     * 异步入队，每次都是新的对象
     */
    private fun enqueueProgress(record: QKOPUploadRecord?) {
        record?.let { event ->
            eventChannel.trySend(CallbackEvent.Progress(event))
        }
    }

    /**
     * 异步入队，每次都是新的对象
     */
    private fun enqueueSuccess(record: QKOPUploadRecord?) {
        record?.let { event ->
            eventChannel.trySend(CallbackEvent.Success(event))
        }
    }

    /**
     * 异步入队，每次都是新的对象
     */
    private fun enqueueFailure(record: QKOPUploadRecord?) {
        record?.let { event ->
            eventChannel.trySend(CallbackEvent.Failure(event))
        }
    }

    /**
     * 异步入队，每次都是新的对象
     */
    private fun enqueueCancel(record: QKOPUploadRecord?) {
        record?.let { event ->
            eventChannel.trySend(CallbackEvent.Cancel(event))
        }
    }

    /**
     * 异步处理，只再到子线程处理
     */
    private suspend fun handleEvent(event: CallbackEvent) {
        // The when is exhaustive over the sealed CallbackEvent, so adding a variant requires a
        // branch here.
        when (event) {
            is CallbackEvent.Start -> processOnStart(event.record)
            is CallbackEvent.Progress -> processOnProgress(event.record)
            is CallbackEvent.Success -> processOnSuccess(event.record)
            is CallbackEvent.Failure -> processOnFailure(event.record)
            is CallbackEvent.Cancel -> processOnCancel(event.record)
        }
    }


    /**
     * Setting canceled makes the refreshUploadState call below mark the session CANCELED, which is
     * terminal until initData runs again. The database row and the sizes are still updated first.
     */
    private suspend fun processOnCancel(record: QKOPUploadRecord) {
        WowLog.d(TAG, "processOnCancel START: record: $record")
        if (!canceled) {
            canceled = true
        }
        updateLocalStateByRecord(record, "onCancel")
        calculateUploadProgress(record, "onCancel")
        refreshUploadState(record, "onCancel")
        TrackUtils.trackUploadFileResult(record.getFileName(), "Canceled", record)
    }

    /**
     * A failure does not set ERROR by itself. refreshUploadState chooses ERROR only once every
     * task in the map has ended and not all of them succeeded.
     */
    private suspend fun processOnFailure(record: QKOPUploadRecord) {
        WowLog.d(TAG, "processOnFailure START: record: $record")
        updateLocalStateByRecord(record, "onFailure")
        calculateUploadProgress(record, "onFailure")
        refreshUploadState(record, "onFailure")
        TrackUtils.trackUploadFileResult(record.getFileName(), "Failed", record)
    }

    /**
     * Progress events carry the record's current uploadSize. calculateUploadProgress stores the
     * record in the map, so the session uploadedSize follows the latest value per file.
     */
    private suspend fun processOnProgress(record: QKOPUploadRecord) {
        WowLog.d(TAG, "processOnProgress START: record: $record")
        updateLocalStateByRecord(record, "onProgress")
        calculateUploadProgress(record, "onProgress")
        refreshUploadState(record, "onProgress")
    }


    /**
     * Only the first Start after initData stamps initUploadTimeThisSession, which
     * calculateUploadProgress uses to measure elapsed time. canceled is also cleared here, but a
     * session already marked CANCELED stays that way because refreshUploadState ignores terminal
     * states.
     */
    private suspend fun processOnStart(record: QKOPUploadRecord) {
        WowLog.d(TAG, "processOnStart START: record: $record")
        if (!started) {
            started = true
            canceled = false
            initUploadTimeThisSession = System.currentTimeMillis()
        }
        updateLocalStateByRecord(record, "onStart")
        calculateUploadProgress(record, "onStart")
        refreshUploadState(record, "onStart")
    }

    private suspend fun processOnSuccess(record: QKOPUploadRecord) {
        WowLog.d(TAG, "processOnSuccess START: record: $record")
        updateLocalStateByRecord(record, "onSuccess")
        // Files for which isMp4File is true count as videos. Every other successful file counts as
        // an image. Both counters are reset in initData.
        val isVideo = record.isMp4File()
        if (isVideo) {
            uploadedVideoCnt++
        } else {
            uploadedImageCnt++
        }
        WowLog.d(
            TAG,
            "onSuccess: isVideo:$isVideo uploadedImageCnt:$uploadedImageCnt uploadedVideoCnt:$uploadedVideoCnt"
        )
        calculateUploadProgress(record, "onSuccess")
        refreshUploadState(record, "onSuccess")
        TrackUtils.trackUploadFileResult(record.getFileName(), "Success", record)
    }

    /**
     * 判断所有任务均成功才是成功
     */
    private fun isAllTaskCompleted(reason: String): Boolean {
        // Requires every mapped task to be SUCCESS and uploadedSize to be positive and at least
        // totalSize. For example, two tasks with uploadSize 300 and 700 against totalSize 1000
        // return true. An empty map passes the loop but then fails the size check when
        // uploadedSize is 0.
        for ((taskName, uploadData) in uploadUIStateMap) {
            if (uploadData.uploadState != QKOPUploadRecord.STATE_SUCCESS) {
                WowLog.d(
                    TAG,
                    "isAllTaskCompleted $reason False: $taskName  state:${uploadData.uploadState} record: $uploadData"
                )
                return false
            }
        }
        val isUploadedSizeEnough = (uploadedSize > 0 && uploadedSize >= totalSize)
        WowLog.d(
            TAG,
            "isAllTaskCompleted $reason END isUploadedSizeEnough:$isUploadedSizeEnough " +
                    "uploadedSize:$uploadedSize totalSize:$totalSize  uploadUIStateMap.size: ${uploadUIStateMap.size}"
        )
        return isUploadedSizeEnough
    }

    /**
     * 判断所有任务是否结束（状态为 3 成功、-1 失败 或 2 暂停）
     */
    private fun isAllTaskEnd(reason: String): Boolean {
        // PAUSED counts as ended, so a session with a paused file ends, and isAllTaskCompleted
        // then fails it. STATE_CANCELED does not count as ended. An empty map returns true.
        for ((taskName, uploadData) in uploadUIStateMap) {
            if (uploadData.uploadState != QKOPUploadRecord.STATE_SUCCESS
                && uploadData.uploadState != QKOPUploadRecord.STATE_ERROR
                && uploadData.uploadState != QKOPUploadRecord.STATE_PAUSED
            ) {
                WowLog.d(
                    TAG,
                    "isAllTaskEnd $reason False: $taskName  state:${uploadData.uploadState} record: $uploadData"
                )
                return false
            }
        }
        WowLog.d(TAG, "isAllTaskEnd $reason END True: uploadUIStateMap.size: ${uploadUIStateMap.size}")
        return true
    }

    /**
     * 解析SDK error code-> ErrorCode
     */
    private fun resolveErrorCode(record: QKOPUploadRecord): Int {
        // SDK codes 32003 and 32004 cancel every upload through the uploader and map to 1. Code 0
        // maps to 0, and any other code maps to 2. cancelAll runs before the network check, so it
        // fires even when the result is replaced below.
        val errorCode = when (record.errorCode) {
            32003, 32004 -> {
                uploader.cancelAll()
                1
            }

            0 -> {
                0
            }

            else -> {
                2
            }
        }
        // With no network or an unknown network type the result is 2, whatever the SDK code, even
        // for a successful record.
        return when (NetworkManager.getCurrentNetworkType()) {
            NetworkManager.NetWorkType.NONE, NetworkManager.NetWorkType.UNKNOWN -> {
                2
            }

            else -> {
                errorCode
            }
        }
    }

    // ！！！！到这里后方法，均是子线程处理 !!!!//

    /**
     * 本次任务的相关数据集
     */
    private val uploadUIStateMap = mutableMapOf<String, QKOPUploadRecord>()

    /**
     * 本次任务的唯一状态
     */
    private var uploadUIState = UploadUIState.INIT

    /**
     * 注意：
     * 该方法，只能在子线程调用
     * 注意注意：记得初始化现在的已上传大小
     */
    private fun refreshUploadState(
        record: QKOPUploadRecord,
        reason: String,
    ) {
        WowLog.d(
            TAG,
            "refreshUploadState START: uploadedSize:$uploadedSize totalSize:$totalSize record: $record"
        )
        // Once the state is terminal, later events are not pushed to the UI and are not tracked.
        // Only initData resets the state.
        when (uploadUIState) {
            UploadUIState.CANCELED,
            UploadUIState.COMPLETED,
            UploadUIState.ERROR -> {
                WowLog.w(
                    TAG,
                    "refreshUploadState currentState: ${uploadUIState.name} ignore refresh !!!"
                )
            }

            else -> {
                // Cancellation takes priority: resolveErrorCode is skipped, so its cancelAll side
                // effect cannot run on this path.
                if (canceled) {
                    uploadUIState = UploadUIState.CANCELED
                    WowLog.i(TAG, "refreshUploadState Upload CANCELED !!!")
                } else {
                    // This runs on every non-cancelled refresh, including progress and success
                    // events.
                    val errorCode = resolveErrorCode(record)
                    WowLog.i(
                        TAG,
                        "refreshUploadState Upload errorCode:$errorCode sessionErrorCode:${sessionErrorCode} recordErrorCode:${record.errorCode}"
                    )
                    if (sessionErrorCode == 0) {
                        // 错误原因取第一个
                        sessionErrorCode = errorCode
                    }
                    // For example, with three tasks where two are SUCCESS and one is PAUSED,
                    // isAllTaskEnd is true and isAllTaskCompleted is false, so the state becomes
                    // ERROR. If any task is still waiting or uploading, the state is IN_PROGRESS.
                    if (isAllTaskEnd(reason)) {
                        uploadUIState = if (isAllTaskCompleted(reason)) {
                            UploadUIState.COMPLETED.also {
                                WowLog.i(TAG, "refreshUploadState Upload COMPLETED !!!")
                            }
                        } else {
                            UploadUIState.ERROR.also {
                                WowLog.e(
                                    TAG,
                                    "refreshUploadState Upload ERROR !!!  errorCode:${record.errorCode}"
                                )
                            }
                        }
                    } else {
                        uploadUIState = UploadUIState.IN_PROGRESS.also {
                            WowLog.i(TAG, "refreshUploadState Upload IN_PROGRESS !!!")
                        }
                    }
                }

                uploadUIStateMap.forEach {
                    val uploadState = uploadUIState
                    val taskName = it.key
                    val data = it.value
                    WowLog.d(
                        TAG,
                        "refreshUploadState uploadState:$uploadState $reason \n key:$taskName record:$data"
                    )
                }

                // For example, uploadedSize 250 and totalSize 1000 give 0.25. The totalSize check
                // avoids dividing by zero when the session has no bytes to upload.
                val uploadProgress = if (totalSize > 0) {
                    val progress = uploadedSize / totalSize.toDouble()
                    progress.toFloat()
                } else {
                    0f
                }
                val uploadStateData = UploadUIStateData().apply {
                    this.uiState = uploadUIState
                    // A progress value is reported only for IN_PROGRESS and COMPLETED. ERROR,
                    // CANCELED and INIT report 0 whatever bytes were sent.
                    this.uploadProgress =
                        when (this@QuarkUploadStateManager.uploadUIState) {
                            UploadUIState.IN_PROGRESS,
                            UploadUIState.COMPLETED -> {
                                uploadProgress
                            }

                            else -> {
                                // ERROR  CANCELED  INIT
                                0f
                            }
                        }
                    this.uploadedImageCnt = this@QuarkUploadStateManager.uploadedImageCnt
                    this.uploadedVideoCnt = this@QuarkUploadStateManager.uploadedVideoCnt
                    // This is the last estimate from calculateUploadProgress, which keeps its
                    // previous value until the threshold is crossed.
                    this.estimatedTime = this@QuarkUploadStateManager.estimatedTime
                    this.errorCode = sessionErrorCode
                }
                // 刷新上传 UI 状态
                CloudStorageManager.instance.refreshUploadUIState(
                    uploadStateData,
                    "refreshUploadState by $reason record data",
                    // 完成上传，给 1s 延迟再清除 uploader
                    delayTimeMs = if (uploadUIState == UploadUIState.COMPLETED) 1000L else 0L
                )
                WowLog.d(
                    TAG,
                    "refreshUploadState END: uploadStateData:$uploadStateData"
                )
                // 埋点上送
                val extra = mutableMapOf<String, Any>()
                extra["uploadedSize"] = uploadedSize
                extra["totalSize"] = totalSize
                extra["initUploadedSize"] = initUploadedSize
                extra["initUploadTimeThisSession"] = initUploadTimeThisSession
                extra["uploadCostTime"] = uploadCostTime
                extra["uploadedSizeThisSession"] = uploadedSizeThisSession
                // uploadSpeed is a whole number of bytes per millisecond, so 5 B/ms is reported as
                // 5 / 1024 * 1000, about 4.88 KB/s. Any speed below 1 B/ms shows as 0.
                extra["uploadSpeed(KB/s)"] = uploadSpeed / 1024f * 1000f
                extra["estimatedTime"] = estimatedTime
                TrackUtils.trackUploadProgress(uploadStateData, record, extra)
            }
        }
    }

    /**
     * 本次上传更新当前状态数据
     * 功能说明：
     * 1. 负责将夸克上传状态转换为本地上传状态
     * 2. 将夸克上传状态同步到数据库
     *
     * 异步执行
     */
    private fun updateLocalStateByRecord(record: QKOPUploadRecord?, reason: String) {
        // Writes the SDK state of one file to its backup row. It returns without writing when the
        // record is null, when the service is missing, when no row matches, or when the file's row
        // is no longer in the preparing or in-progress set.
        WowLog.d(
            TAG,
            "updateLocalStateByRecord $reason: record: $record"
        )
        if (record == null) {
            WowLog.e(
                TAG,
                "updateLocalStateByRecord $reason: record is null"
            )
            return
        }

        // The service is looked up lazily and cached once found. If the lookup returns null, it is
        // tried again on the next call.
        if (albumProcessService == null) {
            albumProcessService = OneServiceProvider.getService(AlbumProcessService::class.java)
        }

        // 获取到本地数据
        val fileInfos = albumProcessService?.getBackUpFileInfos(
            UploadFileState.UPLOAD_PREPARING.state or
                    UploadFileState.UPLOAD_IN_PROGRESS.state
        )
        if (fileInfos.isNullOrEmpty()) {
            WowLog.e(
                TAG,
                "updateLocalStateByRecord $reason: fileInfos is null"
            )
            return
        }
        val fileInfo =
            fileInfos.find { it.path == record.filePath }
        if (fileInfo == null) {
            WowLog.e(
                TAG,
                "updateLocalStateByRecord $reason: local fileInfo is null"
            )
            return
        }
        // 夸克上传状态 -> 本地上传状态
        val state = when (record.uploadState) {
            QKOPUploadRecord.STATE_ERROR -> UploadFileState.UPLOAD_FAILED.state
            QKOPUploadRecord.STATE_WAITING -> UploadFileState.UPLOAD_PREPARING.state
            QKOPUploadRecord.STATE_UPLOADING -> UploadFileState.UPLOAD_IN_PROGRESS.state
            QKOPUploadRecord.STATE_PAUSED -> UploadFileState.UPLOAD_PAUSED.state
            QKOPUploadRecord.STATE_SUCCESS -> UploadFileState.UPLOAD_SUCCESS.state
            QKOPUploadRecord.STATE_CANCELED -> UploadFileState.UPLOAD_SUSPEND.state
            else -> UploadFileState.UPLOAD_NEVER.state
        }
        // The identity fields come from the stored row, while uploadedSize, uploadStatus and
        // recordId come from the SDK record.
        val newFileInfo = AlbumCloudEntity(
            localId = fileInfo.localId,
            path = fileInfo.path,
            fileSize = fileInfo.fileSize,
            uploadedSize = record.uploadSize,
            uploadStatus = state,
            recordId = record.recordId,
            deviceName = fileInfo.deviceName,
        )
        WowLog.i(
            TAG,
            "updateLocalStateByRecord $reason: entity: $newFileInfo"
        )
        albumProcessService?.updateBackUpStatus(newFileInfo)
    }

    /**
     * 计算已上传大小、上传速度和预计剩余时间
     *
     * 异步执行
     */
    private fun calculateUploadProgress(record: QKOPUploadRecord?, reason: String) {
        WowLog.d(
            TAG,
            "calculateUploadProgress $reason START: uploadedSize:$uploadedSize totalSize:$totalSize record: $record"
        )
        if (record == null) {
            return
        }
        // Uses the same key as initData, so an event replaces the seeded record. A path that was
        // not seeded adds a new task, which counts in isAllTaskEnd and in uploadedSize but not in
        // totalSize.
        val taskName = record.filePath.toString()
        uploadUIStateMap[taskName] = record
        WowLog.d(
            TAG,
            "calculateUploadProgress $reason: uploadUIStateMap.size: ${uploadUIStateMap.size} , refresh $taskName record to uploadUIStateMap."
        )
        // uploadedSize is recomputed as the sum over the map rather than adjusted incrementally,
        // so repeated progress events for one file do not double-count. ifEmpty is needed because
        // reduce throws on an empty collection.
        uploadedSize = uploadUIStateMap.map {
            it.value.uploadSize
        }.ifEmpty {
            listOf(0L)
        }.reduce { tmpUploadedSize, perUploadedSize ->
            tmpUploadedSize + perUploadedSize
        }
        // Worked example: 5,000,000 bytes uploaded this session in 2,000 ms give a speed of 2,500
        // B/ms. With totalSize 10,000,000 and uploadedSize 6,000,000, the estimate is 4,000,000 /
        // 2,500 = 1,600 ms. The division is on Long values, so 500 bytes in 1,000 ms give speed 0,
        // and then estimatedTime is 0.
        uploadedSizeThisSession = uploadedSize - initUploadedSize
        uploadCostTime = System.currentTimeMillis() - initUploadTimeThisSession
        uploadSpeed = if (uploadCostTime > 0) uploadedSizeThisSession / uploadCostTime else 0
        if (uploadedSizeThisSession > sizeToCalculateEstimatedTime) {
            estimatedTime =
                if (uploadSpeed > 0) ((totalSize - uploadedSize) / uploadSpeed) else 0
            WowLog.i(
                TAG,
                "calculateUploadProgress $reason: uploadSpeed:$uploadSpeed Bytes/ms uploadCostTime:$uploadCostTime estimatedTime:$estimatedTime ms"
            )
        }
        WowLog.d(
            TAG,
            "calculateUploadProgress $reason END: uploadedSize:$uploadedSize totalSize:$totalSize uploadedSizeThisSession:$uploadedSizeThisSession"
        )
    }

    /**
     * After close, trySend fails, so later callbacks are dropped without an event. Cancelling the
     * job stops the consumer, and any events still buffered may go unprocessed.
     */
    fun dispose() {
        eventChannel.close()
        job.cancel()
    }

    /**
     * Each listener override only logs and enqueues. Session state is changed only by the consumer
     * coroutine, so the SDK's calling thread is not held.
     */
    override fun onCancel(record: QKOPUploadRecord?) {
        WowLog.i(
            TAG,
            "###onCancel: ${record?.getFileName()} record: $record"
        )
        enqueueCancel(record)
    }

    override fun onFailure(record: QKOPUploadRecord?) {
        WowLog.i(
            TAG,
            "###onFailure: ${record?.getFileName()} record: $record"
        )
        enqueueFailure(record)
    }

    override fun onProgress(record: QKOPUploadRecord?) {
        WowLog.i(
            TAG,
            "###onProgress: ${record?.getFileName()} record: $record"
        )
        enqueueProgress(record)
    }

    override fun onStart(record: QKOPUploadRecord?) {
        WowLog.i(
            TAG,
            "###onStart: ${record?.getFileName()} record: $record"
        )
        enqueueStart(record)
    }

    override fun onSuccess(record: QKOPUploadRecord?) {
        WowLog.i(
            TAG,
            "###onSuccess: ${record?.getFileName()} record: $record"
        )
        enqueueSuccess(record)
    }
}
