/*
 * Coordinates one audio recording session between this app and a connected device, routing device
 * task-status changes, raw audio PDUs, disconnects and push data to the single active task held by
 * the task manager. Starting goes through prepareRecording, which runs the guard check, stops and
 * clears any old task, then creates, acquires and activates a new one, and then sendStartCommand.
 * The task itself starts only when the device later reports Running. Stopping sends a command and
 * arms a delayed local fallback, which stopDeviceRecording cancels. pduCounter is shared by the
 * PDU path and the start and stop paths, and construction posts recovery of any unfinished task.
 */
package com.alibaba.wow.record.domain.controller

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.agentRuntime.status.DeviceInfo
import com.alibaba.wow.agentRuntime.status.IDeviceChange
import com.alibaba.wow.agentRuntime.status.ITaskChange
import com.alibaba.wow.commonservice.gma.GMAPDURawDataReceiverListener
import com.alibaba.wow.push.accs.AccsCenter
import com.alibaba.wow.record.AIRecordStatus
import com.alibaba.wow.record.Suffix
import com.alibaba.wow.record.data.entity.AIRecordInfo
import com.alibaba.wow.record.data.entity.RecordUpdateBuilder
import com.alibaba.wow.record.domain.audio.IAudioController
import com.alibaba.wow.record.domain.command.ICommandSender
import com.alibaba.wow.record.domain.event.IEventDispatcher
import com.alibaba.wow.record.domain.executor.IExecutor
import com.alibaba.wow.record.domain.guard.CheckResult
import com.alibaba.wow.record.domain.guard.RecordingGuard
import com.alibaba.wow.record.domain.model.RecordPayload
import com.alibaba.wow.record.domain.model.RecordResult
import com.alibaba.wow.record.domain.model.TaskInfo
import com.alibaba.wow.record.domain.model.TaskStatus
import com.alibaba.wow.record.domain.repository.IRecordRepository
import com.alibaba.wow.record.domain.service.IRecordFileService
import com.alibaba.wow.record.domain.task.AudioDecoder
import com.alibaba.wow.record.domain.task.RecordTaskManager
import com.alibaba.wow.record.domain.task.TaskState
import com.alibaba.wow.record.infra.RecordConstants
import com.alibaba.wow.record.infra.RecordUtils
import com.taobao.accs.base.TaoBaseService
import com.taobao.tao.log.TLog

import java.io.File
import java.util.concurrent.atomic.AtomicInteger

class RecordController(
    private val repository: IRecordRepository,
    private val commandSender: ICommandSender,
    private val guard: RecordingGuard,
    private val executor: IExecutor,
    private val fileService: IRecordFileService,
    private val eventDispatcher: IEventDispatcher,
    private val audioController: IAudioController,
) : GMAPDURawDataReceiverListener, IDeviceChange, ITaskChange, AccsCenter.AccsListener {

    companion object {
        private const val TAG = "AIRecord"
        const val maxRecordCount = 85
        /**
         * Number of received PDUs between runtime guard checks: 17 * 300 = 5100, so the check runs
         * on the 5100th PDU after the last counter reset.
         */
        const val diskCheckInterval = 17 * 300
        private const val stopTimeoutMillis = 3000L // 停止命令超时时间(ms)
        /**
         * Shared token for postDelayed and removeCallbacksAndMessages, so every stop path can
         * cancel the pending timeout and at most one is queued.
         */
        private const val stopTimeoutTokenKey = "stopTimeoutToken"
    }

    /**
     * Built on first access; the init block only reads the repository and posts work, so
     * construction does not create the manager.
     */
    private val taskManager: RecordTaskManager by lazy { RecordTaskManager(executor, repository) }

    /**
     * Counts PDUs since the last reset; it is reset when recording starts, when a stop is
     * requested and after each runtime check.
     */
    private val pduCounter = AtomicInteger(0)

    /**
     * Recovery runs during construction, but the conversion work is posted to the executor so the
     * constructor does not wait on file I/O.
     */
    init {
        recoverUnfinishedTask()
    }

    /**
     * Runs from the delayed callback and acts only if the same task, matched by link id, is still
     * active and recording. A timeout armed for an earlier task cannot stop a newer one.
     */
    private fun onStopTimeout(targetTaskLinkId: String) {
        val task = taskManager.getActiveTask()
        if (task != null && task.getTaskLinkId() == targetTaskLinkId && task.isRecording()) {
            TLog.logw(TAG, "Controller", "停止命令超时未响应, 本地兜底停止录音: $targetTaskLinkId")
            stopDeviceRecording()
        }
    }

    /**
     * Only a task still in CREATED, prepared but never confirmed by the device, is cleaned and
     * completed; recording or stopping tasks are left to stopDeviceRecording.
     */
    private fun cleanupStaleTask() {
        val task = taskManager.getActiveTask()
        if (task != null && task.getState() == TaskState.CREATED) {
            TLog.logi(TAG, "Controller", "清理旧的待确认任务: ${task.getTaskLinkId()}")
            task.cleanup()
            taskManager.completeTask(task.getTaskLinkId())
        }
    }

    /**
     * Outcomes: with no record, nothing is saved; an empty path or missing file yields STOPPED,
     * and a missing file also zeroes the size; otherwise a PCM-to-WAV conversion yields STOPPED
     * with the WAV path on success, or STOPPED_ON_PCM with the original path on failure.
     */
    private fun recoverTask(taskId: String) {
        val record = repository.findRecord(taskId)
        if (record == null) {
            TLog.logw(TAG, "Controller", "恢复任务: DB中未找到记录, taskId=$taskId")
            return
        }
        val path = record.filePath
        if (path.isNullOrEmpty()) {
            TLog.logw(TAG, "Controller", "恢复任务: filePath为空, taskId=$taskId")
            record.setStatus(AIRecordStatus.STOPPED)
            repository.saveRecord(record, null)
            return
        }

        val file = File(path)
        if (!file.exists()) {
            TLog.logw(TAG, "Controller", "恢复任务: PCM文件不存在, path=$path")
            record.setStatus(AIRecordStatus.STOPPED)
            record.fileSize = 0
            repository.saveRecord(record, null)
            return
        }

        // String replace swaps every occurrence of the PCM suffix in the path, not just the
        // ending.
        val targetPath = path.replace(Suffix.PCM.value, Suffix.WAV.value)
        val result = AudioDecoder.convertPcmToWav(path, targetPath)
        if (result.isSuccess) {
            record.filePath = result.getOrNull()
            record.setStatus(AIRecordStatus.STOPPED)
            TLog.logi(TAG, "Controller", "恢复任务: PCM转WAV成功")
        }
        result.exceptionOrNull()?.let {
            record.setStatus(AIRecordStatus.STOPPED_ON_PCM)
            TLog.loge(TAG, "Controller", "恢复任务: PCM转WAV失败: ${it.message}")
        }
        // Size and duration are read from whatever path the record now holds, which after a failed
        // conversion is still the PCM path. A duration of zero or less keeps the stored value.
        record.filePath?.let { wavPath ->
            val wavFile = File(wavPath)
            if (wavFile.exists()) {
                record.fileSize = wavFile.length()
                val duration = RecordUtils.getMediaDurationSec(wavPath)
                if (duration > 0) record.duration = duration
            }
        }
        repository.saveRecord(record, null)

        TLog.logi(TAG, "Controller", "恢复任务完成: taskId=$taskId, status=${record.status}")
    }

    private fun pausePlayback() {
        TLog.logi(TAG, "Controller", "正式开始录音时，暂停当前可能正在播放的录音文件")
        audioController.stop()
    }

    private fun recoverUnfinishedTask() {
        // No active task link id in the repository means nothing to recover.
        val taskLinkId = repository.getActiveTaskLinkId() ?: return
        TLog.logi(TAG, "Controller", "检测到未完成的录音任务: $taskLinkId")
        executor.post { recoverTaskAsync(taskLinkId) }
    }

    /**
     * clearAll sits in finally, so it runs whether recovery finished, returned early or threw.
     */
    private fun recoverTaskAsync(taskId: String) {
        try {
            recoverTask(taskId)
        } catch (e: Exception) {
            TLog.loge(TAG, "Controller", "恢复任务异常: ${e.message}")
        } finally {
            repository.clearAll()
        }
    }

    private fun resetCounter() {
        pduCounter.set(0)
    }

    /**
     * Triggered when the device reports Running. Playback is stopped before task.start, and the
     * counter is zeroed so the next disk check comes 5100 PDUs into this recording.
     */
    fun startDeviceRecording() {
        val task = taskManager.getActiveTask()

        // 没有待确认的任务，可能是异常情况
        if (task == null) {
            TLog.logw(TAG, "Controller", "startDeviceRecording: 当前无激活任务")
            return
        }

        // 已经在录音中，跳过重复启动
        if (task.isRecording()) {
            TLog.logi(TAG, "Controller", "startDeviceRecording: 任务已在录音中，跳过重复启动")
            return
        }

        TLog.logi(TAG, "Controller", "设备录音状态变为 Running，正式开始录音")
        pausePlayback()
        task.start()
        resetCounter()
    }

    private fun sendStartCommand(reason: String?): Boolean {
        val task = taskManager.getActiveTask()

        // Only a task still in CREATED may be started; the sender's result is returned, and false
        // otherwise.
        if (task != null && task.getState() == TaskState.CREATED) {
            TLog.logi(TAG, "Controller", "尝试开始录音, 原因: $reason")
            return commandSender.sendStart(task.getTaskLinkId(), reason)

        } else {
            TLog.logw(TAG, "Controller", "录音文件尚未准备就绪，无法发送开始录音命令: task=${task?.getState()}")
            return false
        }
    }

    /**
     * 发送停止录音命令，并设置超时：
     * - 超时未响应：本地兜底停止录音
     * - 眼镜端确认停止：stopDeviceRecording 中取消超时回调
     */
    fun stopRecording(reason: String?): Boolean {
        // This only sends the command and arms the timeout; the task actually stops in
        // stopDeviceRecording, reached by the device's Exited status or by the timeout.
        val task = taskManager.getActiveTask()
        if (task != null && task.isRecording()) {
            TLog.logi(TAG, "Controller", "尝试停止录音, 原因: $reason")

            commandSender.sendStop(reason)
            // Captured now so the timeout compares against this task even if the active task
            // changes before it fires.
            val targetTaskLinkId = task.getTaskLinkId()
            // Removing before posting means a repeated stop restarts the 3000 ms window instead of
            // queuing a second fallback.
            executor.removeCallbacksAndMessages(stopTimeoutTokenKey)
            executor.postDelayed(
                Runnable { onStopTimeout(targetTaskLinkId) },
                stopTimeoutTokenKey, stopTimeoutMillis
            )
            return true
        } else {
            TLog.logi(TAG, "Controller", "当前无录音,跳过停止")
            return false
        }
    }

    fun deleteRecord(taskLinkId: String) {
        repository.deleteRecord(taskLinkId)
    }

    fun updateRecord(record: AIRecordInfo, callback: ((Boolean) -> Unit)?) {
        repository.saveRecord(record, callback)
    }

    fun checkGuard(notifyDevice: Boolean = true): CheckResult {
        return guard.checkStart(notifyDevice)
    }

    fun queryRecord(taskLinkId: String, callback: (AIRecordInfo?) -> Unit) {
        repository.loadRecord(taskLinkId, callback)
    }

    fun queryAllRecords(callback: (List<AIRecordInfo>) -> Unit) {
        repository.loadAllRecords(callback)
    }

    fun getIsRecording(): Boolean {
        return taskManager.isRecording()
    }

    fun updateRecordWithBuilder(
        builder: RecordUpdateBuilder,
        callback: ((Boolean) -> Unit)?
    ) {
        repository.updateRecord(builder, callback)
    }

    override fun onData(
        serviceId: String?,
        userId: String?,
        dataId: String?,
        data: JSONObject?,
        info: TaoBaseService.ExtraInfo
    ) {
        // 解析 ACCS 推送数据
        val map = RecordUtils.parseAccsDataModel(data) ?: return
        TLog.logi(TAG, "Controller", "接收到数据: $map")
        eventDispatcher.dispatchEvent(RecordConstants.audioTransferCompleteEventName, map)
    }

    override fun onDeviceChange(info: DeviceInfo?) {
        // Only a DISCONNECTED state stops recording; a null info or any other state is ignored.
        if (info != null && info.state == DeviceInfo.CONNECT_STATE.DISCONNECTED.value) {
            TLog.logi(TAG, "Controller", "设备状态变更: 设备断开连接")
            stopDeviceRecording()
        }
    }

    override fun onReceivePDURawData(channelId: Byte, mIsEncrypted: Byte, pduRawData: ByteArray?) {
        TLog.logv(
            TAG, "Controller",
            "onReceivePDURawData: channelId=$channelId, encrypted=$mIsEncrypted, dataSize=${pduRawData?.size ?: 0}"
        )
        // Example: after 5099 PDUs the count reaches 5100, the check runs and the counter returns
        // to 0; a non-blocked result falls through and this PDU is still submitted.
        val count = pduCounter.incrementAndGet()
        if (count >= diskCheckInterval) {
            TLog.logd(TAG, "Controller", "录音过程中检测磁盘可用空间 >> $count")
            resetCounter()

            val checkResult = guard.checkRuntime()
            if (checkResult is CheckResult.Blocked) {
                TLog.loge(
                    TAG,
                    "Controller",
                    "录音过程中检测到问题: ${checkResult.userMessage}"
                )
                // On Blocked this PDU is not submitted; the task keeps recording until the device
                // reports Exited or the stop timeout fires.
                stopRecording(checkResult.userMessage)
                return
            }
        }

        val task = taskManager.getActiveTask()
        // Data is passed as received, including null, and is dropped when no task is active.
        task?.submit(pduRawData)
    }

    override fun onResponse(
        serviceId: String?,
        dataId: String?,
        errorCode: Int,
        response: ByteArray?,
        info: TaoBaseService.ExtraInfo?
    ) {
    }

    override fun onSendData(serviceId: String?, dataId: String?, errorCode: Int, info: TaoBaseService.ExtraInfo?) {
    }

    override fun onTaskInfoChange(taskName: String?, taskInfo: String?) {
        if (taskInfo.isNullOrEmpty()) {
            TLog.loge(TAG, "Controller", "眼镜端录音任务状态: taskInfo为空或null")
            return
        }
        // A parse failure yields null info, which reaches the empty else branch after logging.
        val info = try {
            JSON.parseObject(taskInfo, TaskInfo::class.java)
        } catch (e: Exception) {
            TLog.loge(TAG, "Controller", "解析任务信息失败: ${e.message}")
            null
        }
        TLog.logi(TAG, "Controller", "眼镜端录音任务状态: $taskName(${info?.taskStatus})")
        when (info?.taskStatus) {
            TaskStatus.Running -> {
                startDeviceRecording()
            }

            TaskStatus.Exited -> {
                stopDeviceRecording()
            }

            TaskStatus.Error -> {
                // Deletes the active task, if any.
                taskManager.getActiveTask()?.delete()
            }

            else -> {
            }
        }
    }

    /**
     * Steps run in a fixed order, and any failure returns a failure Result: payload present, guard
     * check with device notification, non-empty taskLinkId, stop current recording, clean a stale
     * CREATED task, create, then acquire.
     */
    fun prepareRecording(payload: RecordPayload?): Result<Any?> {
        if (payload == null) {
            return RecordResult.failure("缺少录音payload信息")
        }

        TLog.logi(TAG, "Controller", "录音准备: 开始创建录音文件")

        // 录音开始前检测并通知设备
        val checkResult = this.guard.checkStart(true)
        if (checkResult is CheckResult.Blocked) {
            return RecordResult.failure(checkResult.userMessage)
        }

        // 提取taskLinkId（用于幂等性控制）
        val taskLinkId = payload.extensions?.taskLinkId
        if (taskLinkId.isNullOrEmpty()) {
            return RecordResult.failure("taskLinkId为空, 无法创建录音文件")
        }

        // 先停止旧的录音（如果正在录音）
        stopDeviceRecording()

        // 清理旧的待确认任务（如果存在）
        cleanupStaleTask()

        // Write errors are turned into a Blocked result by the guard, and a stop command is sent
        // with its message.
        val task = taskManager.createTask(taskLinkId) { e ->
            val blocked = guard.checkWriteError(e)
            stopRecording(blocked.userMessage)
        }

        if (task == null) {
            return RecordResult.failure("任务已存在: $taskLinkId")
        }

        // Exceptions from acquire become a failure Result, so callers always receive a Result.
        val prepareResult = try {
            task.acquire(fileService, payload)
        } catch (e: Exception) {
            RecordResult.failure("录音准备异常: ${e.message}")
        }

        // On failure the task is completed in the manager before activateTask runs.
        prepareResult.exceptionOrNull()?.let {
            TLog.loge(TAG, "Controller", "准备录音失败: ${it.message}")
            taskManager.completeTask(taskLinkId)
        }

        taskManager.activateTask(taskLinkId)
        return prepareResult
    }

    fun removeRecords(taskLinkIds: List<String>, callback: (Int) -> Unit) {
        repository.deleteBatch(taskLinkIds, callback)
    }

    /**
     * 准备录音文件 → 发送开始录音命令
     * 合并 prepare + start 流程
     */
    fun startRecord(reason: String?): StartRecordResult {
        // Uses the default payload. If the failure carries no message, the fallback text "prepare
        // 失败" is returned.
        val prepareResult = prepareRecording(RecordPayload.createDefault())
        if (prepareResult.isFailure) {
            val message = prepareResult.exceptionOrNull()?.message ?: "prepare 失败"
            TLog.loge(TAG, "Controller", "startRecordWithPrepare prepare 失败: $message")
            return StartRecordResult.Failure(message)
        }
        // Success only means the start command was sent; recording begins in startDeviceRecording
        // once the device reports Running.
        return if (sendStartCommand(reason)) StartRecordResult.Success
        else StartRecordResult.Failure("发送录音指令失败")
    }

    /**
     * 停止设备录音：自动处理所有状态（活跃录音/停止中/未录音）。
     *
     * callback 调用时机：
     * - 任务正在停止中：等待任务停止完成后调用
     * - 活跃录音：停止完成后调用
     * - 无活跃任务或任务不在录音状态：立即调用
     */
    fun stopDeviceRecording(callback: ((Boolean) -> Unit)? = null) {
        // The timeout is cancelled before every branch, early returns included, so any local or
        // device-confirmed stop prevents a later fallback stop.
        executor.removeCallbacksAndMessages(stopTimeoutTokenKey)

        val task = taskManager.getActiveTask()
        if (task == null) {
            TLog.logi(TAG, "Controller", "当前无活跃任务,跳过停止")
            callback?.invoke(true)
            return
        }

        // 正在停止中，等待完成后回调
        if (task.isStopping()) {
            TLog.logi(TAG, "Controller", "任务正在停止中,等待完成后回调")
            // With no callback, nothing is registered here, and completion is left to the callback
            // passed to the earlier requestStop.
            callback?.let {
                task.waitForStop { success ->
                    taskManager.completeTask(task.getTaskLinkId())
                    it(success)
                }
            }
            return
        }

        // 任务不在录音状态
        if (!task.isRecording()) {
            TLog.logi(TAG, "Controller", "任务不在录音状态(${task.getState()}),跳过停止")
            callback?.invoke(true)
            return
        }

        // 活跃录音，正常停止
        TLog.logi(TAG, "Controller", "停止录音")
        // The task is completed in the manager only when the stop finishes. The counter is reset
        // right after the request, without waiting for completion.
        task.requestStop { success ->
            taskManager.completeTask(task.getTaskLinkId())
            callback?.invoke(success)
        }
        resetCounter()
    }
}
