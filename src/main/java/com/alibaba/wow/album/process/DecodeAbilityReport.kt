/*
 * Reports the phone's codec capability (HEIC decode support and phone type) to a connected device
 * over the runtime's GMA command channel, then waits for an acknowledgement. First access to the
 * object registers a response observer, sends at once if the device is already connected, and
 * listens for state changes: a change to connected sends again, and any other change clears
 * pending work. Each send stores its messageId in pendingTasks, and handleGmaResponse removes that
 * key when a matching ack arrives. The retry loop polls for the key's removal, making up to three
 * attempts with a 5 s timeout each, and it shares pendingTasks and attemptCount with the observer
 * and the state listener.
 */
package com.alibaba.wow.album.process

import androidx.annotation.Keep
import com.sytara.algoprocessor.core.utils.CodecSupportUtil
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.status.DeviceInfo
import com.alibaba.wow.baseutil.utils.LogUtils
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

object DecodeAbilityReport {
    /**
     * 连接状态变量，代表当前设备连接状态
     */
    private var connectState: AtomicInteger = AtomicInteger(RuntimeAPI.getDeviceInfo().state)

    /**
     * 设备数据协议相关字段
     */
    private const val commandId: Byte = 0x1D.toByte()
    /**
     * Incoming commands in GMA_NAMESPACE are treated as replies when their command byte equals
     * this value, which is the same byte the request uses.
     */
    private const val responseCommandId: Byte = 0x1D.toByte()
    private const val GMA_NAMESPACE: Byte = 0x07.toByte()

    /**
     * 重试配置
     */
    private const val MAX_ATTEMPTS = 3
    /**
     * Attempts are indexed 0, 1 and 2, so the worst case is three 5 s waits plus two 1 s pauses,
     * about 17 s before onTaskFailed.
     */
    private const val TIMEOUT_MILLIS = 5000L // 5秒超时

    /**
     * 协程作用域
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * This is held so that a new sendCodecAbility call can cancel a loop that is still running
     * before it starts another.
     */
    private var sendCodecAbilityJob: Job? = null
    private var observeJob: Job? = null

    /**
     * 待处理任务队列
     */
    private val pendingTasks = ConcurrentHashMap<String, TaskInfo>()
    /**
     * This is the zero-based index of the current attempt. clearPendingTasks also resets it on
     * disconnect, so a loop that is running at that moment starts counting again from the next
     * attempt.
     */
    private val attemptCount = AtomicInteger(0)

    /**
     * 响应数据类
     */
    @Keep
    data class GlassesAck(
        val messageId: String,
        val setMessageResult: Int // 1=success
    )

    /**
     * Only the key under which this is stored in pendingTasks is checked; the retry loop polls for
     * that key's presence.
     */
    @Keep
    private data class TaskInfo(
        val messageId: String,
        val startTime: Long,
        val retryCount: Int
    )

    /**
     * 清除待处理的任务（连接断开时）
     */
    private fun clearPendingTasks() {
        LogUtils.d("ALBUM_PROCESS", "Clearing ${pendingTasks.size} pending tasks")
        // The retry loop treats a missing key as a completed task, so clearing here also ends any
        // wait in progress.
        pendingTasks.clear()
        attemptCount.set(0)
    }

    /**
     * 处理GMA响应
     */
    private fun handleGmaResponse(cmdInfo: CommandInfo<Byte>) {
        try {
            val responseData = cmdInfo.data
            LogUtils.d("ALBUM_PROCESS", "handleGmaResponse: $responseData")

            // A messageId is returned even when setMessageResult is not 1, so any parsed ack with
            // a non-blank id completes its task.
            val messageId = parseMessageId(responseData)

            // Acks whose id has no pending entry are only logged. This covers an ack for an
            // earlier attempt, since that attempt's id was removed on timeout or dropped by the
            // clear in the retry loop.
            if (messageId != null && pendingTasks.containsKey(messageId)) {
                LogUtils.d("ALBUM_PROCESS", "Received response for messageId: $messageId")
                // 标记任务完成
                pendingTasks.remove(messageId)
                onTaskCompleted(messageId)
            } else {
                LogUtils.w("ALBUM_PROCESS", "Received response for unknown messageId: $messageId")
            }
        } catch (e: Exception) {
            LogUtils.e("ALBUM_PROCESS", "Error handling GMA response: ${e.message}")
        }
    }

    /**
     * 任务完成处理
     */
    private fun onTaskCompleted(messageId: String) {
        LogUtils.d("ALBUM_PROCESS", "Task completed successfully for messageId: $messageId")
        // 在这里可以添加成功后的业务逻辑
    }

    /**
     * 任务失败处理
     */
    private fun onTaskFailed() {
        LogUtils.e("ALBUM_PROCESS", "Task failed after all retry attempts")
        // 在这里可以添加失败后的业务逻辑
    }

    /**
     * 解析响应数据中的messageId
     */
    private fun parseMessageId(responseData: String?): String? {
        return try {
            if (!responseData.isNullOrBlank()) {
                LogUtils.d("ALBUM_PROCESS", "Parsing response data: $responseData")

                // 使用 fastjson 解析 JSON 字符串
                val glassesAck = JSON.parseObject(responseData, GlassesAck::class.java)

                if (glassesAck != null) {
                    if (glassesAck.messageId.isNotBlank()) {
                        LogUtils.d("ALBUM_PROCESS", "Successfully parsed GlassesAck: messageId=${glassesAck.messageId}, setMessageResult=${glassesAck.setMessageResult}")

                        // 可以根据 setMessageResult 判断任务是否真正成功
                        if (glassesAck.setMessageResult == 1) {
                            glassesAck.messageId
                        } else {
                            LogUtils.w("ALBUM_PROCESS", "Task may have failed on glasses side, setMessageResult=${glassesAck.setMessageResult}")
                            glassesAck.messageId // 仍然返回 messageId 用于状态更新
                        }
                    } else {
                        LogUtils.w("ALBUM_PROCESS", "MessageId is blank in response: $glassesAck")
                        null
                    }
                } else {
                    LogUtils.w("ALBUM_PROCESS", "Failed to parse response data to GlassesAck")
                    null
                }
            } else {
                LogUtils.w("ALBUM_PROCESS", "Response data is null or empty")
                null
            }
        } catch (e: JSONException) {
            LogUtils.e("ALBUM_PROCESS", "JSON parsing failed: ${e.message}")
            // 如果 JSON 解析失败，尝试其他方式
            parseMessageIdGeneric(responseData)
        } catch (e: Exception) {
            LogUtils.e("ALBUM_PROCESS", "Unexpected error parsing response: ${e.message}")
            null
        }
    }

    /**
     * 通用的 JSON 解析方法（备用）
     */
    private fun parseMessageIdGeneric(responseData: String?): String? {
        return try {
            if (!responseData.isNullOrBlank()) {
                LogUtils.d("ALBUM_PROCESS", "Trying generic JSON parsing for: $responseData")

                // 使用通用 JSON 对象解析
                val jsonObject = com.alibaba.fastjson.JSON.parseObject(responseData)
                val messageId = jsonObject?.getString("messageId")

                if (!messageId.isNullOrBlank()) {
                    LogUtils.d("ALBUM_PROCESS", "Successfully extracted messageId from generic JSON: $messageId")
                    messageId
                } else {
                    LogUtils.w("ALBUM_PROCESS", "No messageId found in generic JSON parsing")
                    null
                }
            } else {
                null
            }
        } catch (e: Exception) {
            LogUtils.e("ALBUM_PROCESS", "Generic JSON parsing also failed: ${e.message}")
            null
        }
    }

    /**
     * 发送带重试机制的命令
     */
    private suspend fun sendCodecAbilityWithRetry() {
        while (true) {
            // The id is wall-clock milliseconds, which is new on each attempt, so a late ack for a
            // previous attempt does not match the current one.
            val messageId = Date().time.toString()
            val currentAttempt = attemptCount.get()

            LogUtils.d("ALBUM_PROCESS", "sendCodecAbility attempt ${currentAttempt + 1}/$MAX_ATTEMPTS, messageId: $messageId")

            val cmdInfo = CommandInfo<Byte>().apply {
                this.namespace = GMA_NAMESPACE
                this.command = commandId
                this.commandType = CommandInfo.COMMAND_TYPE.GMA_TYPE
                this.requestType = 2
                this.data = JSON.toJSONString(Ability(messageId))
            }

            // 记录当前任务
            val taskInfo = TaskInfo(messageId, System.currentTimeMillis(), currentAttempt)
            // The entry is stored before sending, so an ack that arrives immediately already finds
            // its key.
            pendingTasks[messageId] = taskInfo

            LogUtils.d("ALBUM_PROCESS", "sendCodecAbility: $cmdInfo")
            RuntimeAPI.sendGMACommand(cmdInfo, null)

            // 清空队列中的老任务，只保留当前任务
            val currentTask = pendingTasks[messageId]
            // This drops entries left behind by a cancelled earlier loop. If the ack has already
            // removed the key, currentTask is null and nothing is re-added, so the wait below ends
            // at once.
            pendingTasks.clear()
            if (currentTask != null) {
                pendingTasks[messageId] = currentTask
            }
            LogUtils.d("ALBUM_PROCESS", "Task started, cleared previous tasks, current messageId: $messageId")

            // 等待任务完成或超时
            val responseReceived = withTimeoutOrNull(TIMEOUT_MILLIS) {
                while (pendingTasks.containsKey(messageId)) {
                    delay(100) // 每100ms检查一次
                }
                true
            }

            // The key is checked again because a response can remove it between the timeout firing
            // and this point.
            val isCurrentTaskCompleted = !pendingTasks.containsKey(messageId)

            if (responseReceived == true && isCurrentTaskCompleted) {
                // 任务成功完成
                LogUtils.d("ALBUM_PROCESS", "sendCodecAbility success for messageId: $messageId")
                attemptCount.set(0)
                break
            } else {
                // 超时或失败，清除当前任务
                LogUtils.w("ALBUM_PROCESS", "sendCodecAbility timeout for messageId: $messageId")
                pendingTasks.remove(messageId)

                // With currentAttempt 0 or 1 the loop retries; with 2 (MAX_ATTEMPTS - 1) it gives
                // up and resets the count for the next report.
                if (currentAttempt >= MAX_ATTEMPTS - 1) {
                    LogUtils.e("ALBUM_PROCESS", "sendCodecAbility failed after $MAX_ATTEMPTS attempts")
                    attemptCount.set(0)
                    onTaskFailed()
                    break
                }

                // The next iteration reads this shared counter rather than a local one, so a
                // disconnect reset also affects how many attempts remain.
                attemptCount.incrementAndGet()
                LogUtils.d("ALBUM_PROCESS", "Retrying sendCodecAbility...")

                // 等待一段时间再重试
                delay(1000)
            }
        }
    }

    /**
     * 开始观察GMA命令
     */
    private fun startObserveGmaCommand() {
        // The existing observer job is cancelled first, so repeated calls keep a single job.
        observeJob?.cancel()
        observeJob = scope.launch {
            RuntimeAPI.registerGMACommandObserve(GMA_NAMESPACE) {
                LogUtils.d("ALBUM_PROCESS", "observeGmaCommand received: $it")
                if (it.command == responseCommandId) {
                    // The cast is unchecked; only the data string is read from the command
                    // afterwards.
                    handleGmaResponse(it as CommandInfo<Byte>)
                }
            }
        }
    }

    /**
     * 发送编解码能力上报
     */
    fun sendCodecAbility() {
        // Cancelling interrupts the old loop at its delay or timeout. Its leftover pendingTasks
        // entry is cleared by the new loop's clear.
        sendCodecAbilityJob?.cancel()
        sendCodecAbilityJob = scope.launch {
            sendCodecAbilityWithRetry()
        }
    }

    /**
     * 能力数据类
     */
    @Keep
    data class Ability(
        val messageId: String,
        val supportHeicDecode: Int = if (CodecSupportUtil.isHeicDecodeSupported()) 1 else 0,
        // 手机类型
        val phoneType: Int = 1
    )

    /**
     * Initialization runs once, on first access to the object. Registration happens before the
     * first send, so the first ack is not missed.
     */
    init {
        // 开始观察GMA命令
        startObserveGmaCommand()

        // 初始连接状态检查
        // 先检查当前连接状态，如果已连接则发送能力上报
        if (connectState.get() == DeviceInfo.CONNECT_STATE.CONNECTED.value) {
            sendCodecAbility()
        }

        // 设备状态改变监听
        RuntimeAPI.registerDeviceObserve { info ->
            LogUtils.d("ALBUM_PROCESS", "Device state changed: $connectState -> $info")

            // Only transitions act; repeated callbacks that report the same state are ignored.
            if (info.state != connectState.get()) {
                LogUtils.d("ALBUM_PROCESS", "Connect state changed: $connectState -> ${info.state}")
                connectState.set(info.state)

                // Every state other than CONNECTED counts as a disconnect and clears pending
                // tasks.
                if (info.state == DeviceInfo.CONNECT_STATE.CONNECTED.value) {
                    LogUtils.d("ALBUM_PROCESS", "Device connected, sending codec ability")
                    sendCodecAbility()
                } else {
                    // 设备断开连接时清理待处理的任务
                    clearPendingTasks()
                }
            }
        }
    }
}
