/*
 * Tracks at most one MonitorTask at a time and routes log lines into it as timed records.
 * startTask replaces any current task, which is only logged as disposed and not reported. endTask
 * appends a final record and hands the task to finish for reporting, while clearTask drops it with
 * the dispose log only. Log helpers always write to TLog and add a record only while a task
 * exists. As an ApmParams it also carries the last IPC and MTop values used for the fallback trace
 * id.
 */
package com.alibaba.wow.audioplay.apm

import com.taobao.tao.log.TLog
import java.util.concurrent.atomic.AtomicReference

object AudioPlayApm : ApmParams() {
    val reporter: IPCReporter = IPCReporter()

    private val currentTask = AtomicReference<MonitorTask?>(null)

    val aguiTraceId: String?
        get() {
            val task = currentTask.get()
            // Only tasks whose original name starts with "Agui." expose their trace id here.
            if (task != null && task.original.startsWith("Agui.")) {
                return task.traceId
            }
            return null
        }

    /**
     * Trace id for a reply whose command failed: the one of the last MTop call, else the one of
     * the last IPC command.
     */
    val fallbackTraceId: String?
        get() = lastMtopValue ?: lastTraceId

    val hasAguiTrace: Boolean
        get() = aguiTraceId.isNullOrEmpty().not()

    val taskName: String
        get() {
            val task = currentTask.get()
            if (task != null) {
                return task.eventName
            } else {
                return ""
            }
        }

    fun addTag(tag: String) {
        val task = currentTask.get()
        task?.appendTag(tag)
    }

    fun startTask(
        original: String,
        traceId: String?,
    ): Boolean {
        // A null or empty id leaves the current task in place, so later records keep going to it.
        if (traceId.isNullOrEmpty()) {
            TLog.logw("AudioPlay", "APM", "traceId is null or empty")
            return false
        } else {
            val old = currentTask.getAndSet(MonitorTask(original, traceId))
            old?.logDispose()
            return true
        }
    }

    fun startTaskWithLog(
        original: String,
        logMessage: String,
        traceId: String,
    ) {
        startTask(original, traceId)
        logInfo(original, logMessage)
    }

    fun endTask(logMessage: String) {
        // Recorded before the task is detached, so the end message is part of the report.
        appendRecord("[end]$logMessage")
        val old = currentTask.getAndSet(null)
        old?.finish()
    }

    fun clearTask() {
        val old = currentTask.getAndSet(null)
        old?.logDispose()
    }

    fun appendRecord(message: String) {
        val task = currentTask.get()
        task?.recordMessage(message)
    }

    fun logInfo(
        tag: String,
        message: String,
    ) {
        TLog.logi("AudioPlay", tag, message)
        val task = currentTask.get()
        task?.recordMessage(message)
    }

    fun logError(
        tag: String,
        message: String,
    ) {
        TLog.loge("AudioPlay", tag, message)
        appendRecord("[error]$message")
    }

    fun logThrowable(
        tag: String,
        t: Throwable,
    ) {
        TLog.loge("AudioPlay", tag, t.message, t)
        appendRecord("[error]${t.message}")
    }
}
