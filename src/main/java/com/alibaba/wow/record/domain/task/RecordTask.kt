/*
 * Runs one recording through the TaskState machine. acquire binds a record file and an
 * AIRecordInfo, start moves CREATED to RECORDING and registers the record with the repository, and
 * submit posts PDU payloads to the executor, where the header is stripped and the PCM is written
 * through RecordStream. requestStop moves RECORDING to STOPPING and schedules doStop; that closes
 * the stream asynchronously, then finishStop converts PCM to WAV, syncs size and duration, saves
 * the record and wakes callers queued by waitForStop. cleanup and delete instead force FAILED and
 * close the stream.
 */
package com.alibaba.wow.record.domain.task

import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.record.AIRecordStatus
import com.alibaba.wow.record.Suffix
import com.alibaba.wow.record.data.entity.AIRecordInfo
import com.alibaba.wow.record.domain.executor.IExecutor
import com.alibaba.wow.record.domain.model.RecordPayload
import com.alibaba.wow.record.domain.model.stripHeader
import com.alibaba.wow.record.domain.repository.IRecordRepository
import com.alibaba.wow.record.domain.service.IRecordFileService
import com.alibaba.wow.record.infra.RecordUtils
import com.taobao.tao.log.TLog
import java.io.File
import java.util.concurrent.atomic.AtomicReference

/**
 * 录音Task
 * 封装单个录音任务的状态机和所有操作
 * 所有操作异步处理
 */
class RecordTask(
    private val taskLinkId: String,
    private val executor: IExecutor,
    private val repository: IRecordRepository,
    private val onWriteError: ((Exception) -> Unit)? = null
) {
    companion object {
        private const val TAG = "AIRecord"
        /**
         * Delay in milliseconds before doStop runs; it is posted under STOP_TOKEN so a pending
         * stop can be removed by token.
         */
        private const val TIMEOUT_MS = 100L

        // 停止任务 Token
        private const val STOP_TOKEN = "stopToken"
    }

    // 录音信息
    private var recordInfo: AIRecordInfo? = null

    // 状态机
    private val state = AtomicReference(TaskState.CREATED)

    // PCM 流管理器
    private val recordStream = RecordStream()

    // 完成监听器
    private val completionListeners = mutableListOf<(success: Boolean) -> Unit>()

    // ==================== 数据写入 ====================

    /**
     * 异步写入PDU数据
     * 从 PDU 数据中剥离头部，提取 PCM 音频数据
     */
    private fun writePdu(bs: ByteArray) {
        // A PDU for which stripHeader returns null is dropped silently.
        val pcmData = stripHeader(bs) ?: return
        // Write failures go to onWriteError when one was supplied; otherwise they are ignored.
        recordStream.writeAsync(pcmData, pcmData.size, onFailure = { e -> onWriteError?.invoke(e) })
    }

    // ==================== 状态同步 ====================

    /**
     * 从文件系统同步信息到 AIRecordInfo
     */
    private fun syncInfoFromFile(info: AIRecordInfo) {
        // A null filePath leaves info untouched; fileSize is only updated when the file exists,
        // and a duration of zero or less keeps the previous value.
        info.filePath?.let { path ->
            try {
                val file = File(path)
                if (file.exists()) {
                    // 同步文件大小
                    info.fileSize = file.length()

                    // 获取音频时长
                    val duration = RecordUtils.getMediaDurationSec(path)
                    if (duration > 0) {
                        info.duration = duration
                    }
                }
            } catch (e: Exception) {
                // Errors are logged and swallowed, so finishStop still marks the task COMPLETED
                // and saves the record.
                TLog.loge(TAG, "Task", "syncInfoFromFile failed: ${e.message}")
            }
        }
    }

    // ==================== 回调处理 ====================

    /**
     * 检查停止任务状态
     */
    private fun checkStopState(callback: (success: Boolean) -> Unit) {
        // This runs on the executor. A STOPPING task queues the callback, which is fired by
        // notifyCompletionListeners once saveRecord reports back.
        when (state.get()) {
            TaskState.COMPLETED -> callback(true)
            TaskState.FAILED -> callback(false)
            TaskState.STOPPING -> completionListeners.add(callback)
            else -> callback(false)  // CREATED, RECORDING 都是未完成状态
        }
    }

    /**
     * 执行停止任务
     */
    private fun doStop(callback: ((success: Boolean) -> Unit)) {
        val info = recordInfo
        // recordInfo is null when acquire never succeeded; the task completes at once, clears the
        // repository and reports true without saving anything.
        if (info == null) {
            // 无录音信息，直接清理
            state.set(TaskState.COMPLETED)
            repository.clearAll()
            callback(true)
            return
        }

        // 异步关闭流，关闭完成后再返回结果
        recordStream.closeAsync {
            // 切换到 executor 线程保存结果
            executor.post {
                // finishStop runs only after the stream has closed, so conversion reads a fully
                // written PCM file.
                finishStop(info, callback)
            }
        }
    }

    /**
     * 完成停止任务（保存结果）
     */
    private fun finishStop(info: AIRecordInfo, callback: (success: Boolean) -> Unit) {
        // STOPPED is set first and downgraded to STOPPED_ON_PCM if conversion fails; filePath then
        // still points at the PCM file.
        info.setStatus(AIRecordStatus.STOPPED)

        // PCM 转 WAV
        info.filePath?.let { inputPath ->
            if (inputPath.isNotEmpty()) {
                // replace swaps every occurrence of the PCM suffix value in the path, not only the
                // ending.
                val outputPath = inputPath.replace(Suffix.PCM.value, Suffix.WAV.value)
                val result = AudioDecoder.convertPcmToWav(inputPath, outputPath)
                result.onSuccess {
                    info.filePath = it
                }
                result.onFailure {
                    // 转换失败
                    info.setStatus(AIRecordStatus.STOPPED_ON_PCM)
                    TLog.loge(TAG, "Task", "pcmToWav failed: ${it.message}")
                }
            }
        }

        // 同步文件信息
        syncInfoFromFile(info)

        // The state becomes COMPLETED before the save finishes, so a waitForStop arriving now gets
        // true even if saveRecord later reports false.
        state.set(TaskState.COMPLETED)

        // 保存录音信息并清理
        repository.saveRecord(info) { success ->
            TLog.logi(TAG, "Task", "save: 停止录音 $success")
            // Listeners and the caller receive saveRecord's result, not the conversion result.
            repository.clearAll()
            notifyCompletionListeners(success)
            callback(success)
        }
    }

    /**
     * 通知所有完成监听器
     */
    private fun notifyCompletionListeners(success: Boolean) {
        if (completionListeners.isNotEmpty()) {
            TLog.logi(TAG, "Task", "notifyCompletionListeners: count=${completionListeners.size}, success=$success")
            completionListeners.forEach { it(success) }
            // The list is cleared after the calls so each listener fires once.
            completionListeners.clear()
        }
    }

    // ==================== 公共方法 ====================

    /**
     * 获取或申请录音任务
     * @return 录音文件
     */
    fun acquire(fileService: IRecordFileService, payload: RecordPayload): Result<File> {
        TLog.logi(TAG, "Task", "acquire: taskLinkId=$taskLinkId")
        // On failure the state becomes FAILED, so a later start fails its CREATED check. On
        // success the state stays CREATED and RecordStream takes over the file.
        return fileService.getRecordFile(taskLinkId).onFailure {
            state.set(TaskState.FAILED)
        }.onSuccess { file ->
            // 初始化 PCM 流并获取文件所有权
            recordStream.acquireFile(file, taskLinkId)

            // 创建录音信息
            val info = AIRecordInfo.create(taskLinkId, file.absolutePath)

            // 获取设备信息
            info.uuid = RuntimeAPI.getDeviceInfo()?.UUID
            TLog.logi(TAG, "Task", "acquire: uuid=${info.uuid}")

            // Assigned last. doStop, finishStop and cleanup all read recordInfo, and start only
            // updates the repository when it is set.
            recordInfo = info
        }
    }

    /**
     * 等待停止任务完成状态
     */
    fun waitForStop(callback: (success: Boolean) -> Unit) {
        executor.post {
            // The check is posted so it sees the state after work already queued on the executor.
            checkStopState(callback)
        }
    }

    /**
     * 清理未使用的资源
     * 主动关闭流并删除未使用的 PCM 文件
     *
     * @return true 表示清理成功，false 表示资源已被使用无法清理
     */
    fun cleanup(): Boolean {
        // 只有 CREATED 状态才能清理
        if (state.get() != TaskState.CREATED) {
            // Once recording has started, or the task has ended, the stream and file are in use or
            // already handled, so nothing is deleted.
            return false
        }
        // 先标记状态为 FAILED
        state.set(TaskState.FAILED)

        // 关闭 recordStream 并删除文件
        recordStream.closeAsync {
            // The file is deleted only after the stream has closed, and only if acquire succeeded
            // and set recordInfo.
            recordInfo?.filePath?.let { path ->
                val file = File(path)
                if (file.exists()) {
                    file.delete()
                    TLog.logi(TAG, "Task", "cleanup: 删除未使用的PCM文件: $path")
                }
            }
        }

        TLog.logi(TAG, "Task", "cleanup: taskLinkId=$taskLinkId")
        return true
    }

    /**
     * 删除录音任务并清理底层数据
     * 根据当前状态决定是否更新 Repository
     */
    fun delete() {
        val currentState = state.get()
        // 已结束状态，直接返回
        if (currentState == TaskState.COMPLETED || currentState == TaskState.FAILED) {
            // Terminal states make delete a no-op, so repeated calls do nothing.
            return
        }

        // RECORDING or STOPPING means start has already saved a record and set the active id, so
        // both must be removed from the repository.
        val isAcquired = currentState != TaskState.CREATED

        // 更新为删除状态（FAILED）
        state.set(TaskState.FAILED)

        // 关闭 recordStream 后清理 Repository
        recordStream.closeAsync {
            if (isAcquired) {
                // The repository is only touched after the stream has closed.
                repository.deleteBatch(listOf(getTaskLinkId())) {}  // 从已完成记录中删除
                repository.clearAll()  // 清理活跃状态
            }
        }
    }

    /**
     * 获取当前状态
     */
    fun getState(): TaskState = state.get()

    /**
     * 获取 taskLinkId
     */
    fun getTaskLinkId(): String = taskLinkId

    /**
     * 是否正在录音
     */
    fun isRecording(): Boolean = state.get() == TaskState.RECORDING

    /**
     * 是否正在停止
     */
    fun isStopping(): Boolean = state.get() == TaskState.STOPPING

    /**
     * 请求停止（核心方法）
     */
    fun requestStop(callback: (success: Boolean) -> Unit): Boolean {
        // Only a RECORDING task can stop. Otherwise the callback fires at once with true only if
        // the task is already COMPLETED, so a task still STOPPING reports false here, unlike with
        // waitForStop.
        if (!state.compareAndSet(TaskState.RECORDING, TaskState.STOPPING)) {
            TLog.logw(TAG, "Task", "requestStop failed: current state=${state.get()}")
            callback(state.get() == TaskState.COMPLETED)
            return false
        }

        // 先移除待执行的停止任务
        executor.removeCallbacksAndMessages(STOP_TOKEN)

        // 延迟执行
        val posted = executor.postDelayed({
            doStop(callback)
        }, STOP_TOKEN, TIMEOUT_MS)

        // If the executor refuses the post, the task is marked FAILED and the callback still
        // fires, so callers always hear back.
        if (!posted) {
            TLog.loge(TAG, "Task", "requestStop: post failed, fallback callback")
            state.set(TaskState.FAILED)
            callback(false)
        }

        return posted
    }

    /**
     * 关闭录音任务
     */
    fun close() {
        // Shuts the stream down without changing state.
        recordStream.shutdown()
    }

    /**
     * 开始录音任务
     * @return false 如果当前状态不是 CREATED
     */
    fun start(): Boolean {
        // compareAndSet lets only one caller start the task.
        if (!state.compareAndSet(TaskState.CREATED, TaskState.RECORDING)) {
            TLog.logw(TAG, "Task", "start failed: current state=${state.get()}")
            return false
        }

        // 通知 repository 更新录音状态
        recordInfo?.let { info ->
            info.setStatus(AIRecordStatus.RECORDING)
            // The save result is ignored.
            repository.saveRecord(info) {}
            repository.setActiveTaskLinkId(info.taskLinkId)
        }

        TLog.logi(TAG, "Task", "start: taskLinkId=$taskLinkId")
        return true
    }

    /**
     * 提交PDU数据
     * @param pduRawData PDU 原始数据（包含头部）
     */
    fun submit(pduRawData: ByteArray?) {
        // State is checked on the calling thread; the write itself happens later, on the executor.
        if (state.get() != TaskState.RECORDING) {
            TLog.logw(TAG, "Task", "submit: 任务不在录音状态, current state=${state.get()}")
            return
        }

        if (pduRawData == null) {
            TLog.logw(TAG, "Task", "submit: 接收到空的PDU数据")
            return
        }

        executor.post {
            writePdu(pduRawData)
        }
    }
}
