/*
 * Collects timed ApmData records for one traced command and reports them as a single trace event
 * when the task finishes. The event name starts as "App." plus the original name and grows with
 * each tag. For example, "Agui.Play" tagged "Retry" becomes "App.Agui.Play.Retry". Records are
 * added on AudioThread, and finish reports from the same thread.
 */
package com.alibaba.wow.audioplay.apm

import com.alibaba.wow.audioplay.util.AudioPlayUtils
import com.alibaba.wow.audioplay.util.AudioThread
import android.os.Build
import com.taobao.tao.log.TLog

/**
 * Sent as the os field, e.g. "Android_33".
 */
val platformTag = "Android_${Build.VERSION.SDK_INT}"

class MonitorTask(
    val original: String,
    val traceId: String,
    val startTime: Long = System.currentTimeMillis(),
){
    companion object {
        private fun addRecord(task: MonitorTask, data: ApmData) {
            task.records.add(data)
        }

        private fun reportEnd(task: MonitorTask) {
            val params = mapOf(
                "traceId" to task.traceId,
                "os" to platformTag,
                "eventName" to task.name.toString(),
                "data" to task.records,
            )
            // The tagged name doubles as the trace event name, and the record list is sent under
            // data.
            AudioPlayUtils.reportTrace(task.name.toString(), params)
            TLog.logw("AudioPlay", "APM", "[${task.name}][${task.traceId}]end");
        }
    }


    private var lastTime = startTime

    private var name: StringBuilder

    private val records: MutableList<ApmData>

    val eventName: String
        get() = name.toString()

    init {
        name = StringBuilder("App.").append(original)
        // The first record uses startTime as its timestamp, so its total and interval are both 0.
        records = ArrayList<ApmData>().also {
            it.add(
                ApmData(
                    startTime,
                    lastTime,
                    "[start]指令接收:$name",
                    startTime
                )
            )
        }
    }

    fun appendTag(tag: String) {
        name.append(".$tag")
    }

    fun logDispose() {
        TLog.logi("AudioPlay", "APM", "[$name][$traceId]dispose, size: ${records.size}");
    }

    fun finish() {
        AudioThread.post {
            reportEnd(this)
        }
    }

    fun recordMessage(logMessage: String) {
        // 记录条数上限为100
        if (records.size >= 100) {
            return
        }
        val data = ApmData(
            startTime,
            lastTime,
            logMessage,
        )
        // lastTime is updated on the calling thread, so the next record's interval is measured
        // from this message's timestamp.
        lastTime = data.timestamp
        AudioThread.post { addRecord(this, data) }
    }
}
