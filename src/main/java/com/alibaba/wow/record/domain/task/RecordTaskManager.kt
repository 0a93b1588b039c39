/*
 * Keeps the live RecordTask objects keyed by taskLinkId, plus the id of the one active task.
 * createTask registers a task, activateTask marks it active, and completeTask removes and closes
 * it. stopAllTasks stops recording tasks, completes every task and reports once through a
 * countdown. recoverUnfinishedTasks rebuilds tasks for ids stored in the repository.
 */
package com.alibaba.wow.record.domain.task

import com.alibaba.wow.record.domain.executor.IExecutor
import com.alibaba.wow.record.domain.repository.IRecordRepository
import com.taobao.tao.log.TLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * 录音Task管理器
 * 负责Task的创建、分配、释放
 */
class RecordTaskManager(
    private val executor: IExecutor,
    private val repository: IRecordRepository
) {
    companion object {
        // 日志TAG
        private const val TAG = "AIRecord"
    }

    // 所有任务
    private val tasks = ConcurrentHashMap<String, RecordTask>()

    // 当前活跃任务ID
    private val activeTaskId = AtomicReference<String?>(null)

    /**
     * 激活任务（开始录音）
     */
    fun activateTask(taskLinkId: String): Boolean {
        // Only registered ids can be activated; this does not start recording.
        if (tasks[taskLinkId] == null) {
            return false
        }
        activeTaskId.set(taskLinkId)
        TLog.logi(TAG, "TaskManager", "activateTask: taskLinkId=$taskLinkId")
        return true
    }

    /**
     * 完成并清理任务
     * 任务结束后，从所有数据结构中移除，并关闭资源
     */
    fun completeTask(taskLinkId: String) {
        // Removing first makes repeated calls no-ops, and compareAndSet clears the active id only
        // if it still names this task.
        val task = tasks.remove(taskLinkId)
        task?.close()
        activeTaskId.compareAndSet(taskLinkId, null)
        if (task != null) {
            TLog.logi(TAG, "TaskManager", "completeTask: taskLinkId=$taskLinkId")
        }
    }

    /**
     * 创建任务（仅创建，不enqueue）
     * @param taskLinkId 任务标识符
     * @param onWriteError 写入错误时的回调（可选）
     */
    fun createTask(taskLinkId: String, onWriteError: ((Exception) -> Unit)? = null): RecordTask? {
        // The task is built before the check; if another task with that id wins putIfAbsent, the
        // new one is closed and null is returned.
        val task = RecordTask(taskLinkId, executor, repository, onWriteError)
        // 原子性检查并添加
        if (tasks.putIfAbsent(taskLinkId, task) != null) {
            task.close()
            TLog.logw(TAG, "TaskManager", "createTask: taskLinkId=$taskLinkId already exists")
            return null
        }
        TLog.logi(TAG, "TaskManager", "createTask: taskLinkId=$taskLinkId")
        return task
    }

    /**
     * 获取当前活跃任务
     */
    fun getActiveTask(): RecordTask? {
        val taskLinkId = activeTaskId.get() ?: return null
        // The stored id may name a task already removed, which yields null.
        return tasks[taskLinkId]
    }

    /**
     * 获取任务
     */
    fun getTask(taskLinkId: String): RecordTask? {
        return tasks[taskLinkId]
    }

    /**
     * 是否正在录音
     */
    fun isRecording(): Boolean {
        return getActiveTask()?.isRecording() == true
    }

    /**
     * 恢复未完成的录音任务
     * 从 Repository 中获取活跃的 taskLinkId 列表，预创建任务对象
     */
    fun recoverUnfinishedTasks(onRecovered: (RecordTask) -> Unit) {
        // Ids that already have a task are skipped, because createTask returns null for them.
        val activeIds = repository.getTaskIds()
        TLog.logi(TAG, "TaskManager", "recoverUnfinishedTasks: activeIds=$activeIds")
        activeIds.forEach { id ->
            createTask(id)?.let(onRecovered)
        }
    }

    /**
     * 停止所有任务
     */
    fun stopAllTasks(callback: (success: Boolean) -> Unit) {
        // This snapshot keeps the count fixed while completeTask removes entries.
        val taskList = tasks.values.toList()
        if (taskList.isEmpty()) {
            callback(true)
            return
        }

        // With 3 tasks, each completion decrements the counter 3 → 2 → 1 → 0, and only the one
        // that reaches 0 calls callback.
        val remaining = AtomicInteger(taskList.size)
        val allSuccess = java.util.concurrent.atomic.AtomicBoolean(true)

        taskList.forEach { task ->
            if (task.isRecording()) {
                // requestStop calls back on both its failure paths, so every task still counts
                // down.
                task.requestStop { success ->
                    if (!success) allSuccess.set(false)
                    // A task is removed whether or not its stop succeeded.
                    completeTask(task.getTaskLinkId())
                    if (remaining.decrementAndGet() == 0) {
                        callback(allSuccess.get())
                    }
                }
            } else {
                // 非录音状态，直接清理
                completeTask(task.getTaskLinkId())
                if (remaining.decrementAndGet() == 0) {
                    callback(allSuccess.get())
                }
            }
        }
    }
}
