/*
 * Measures how long each stage of the audio playback loop takes, so that recent per-stage timings
 * can be logged when an underrun is reported. Callers wrap work in startTask and stopTask or
 * stopTaskWithBytes, and wrap each loop in startNewRound and endRound. Each finished task is
 * copied into a record queue tagged with the current round. Rounds advance with the seconds of PCM
 * decoded so far, computed from the decode format, and records more than three rounds old are
 * dropped. Once enough PCM is decoded and five seconds have passed, onUnderrun snapshots the
 * queue, posts a summary log to the given Handler and clears the records.
 */
package com.tencent.qqmusic.mediaplayer.utils

import android.os.Handler
import com.tencent.qqmusic.mediaplayer.AudioPlayerConfigure
import com.tencent.qqmusic.mediaplayer.util.Logger
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedList

/**
 * 音频播放卡时跟踪调试小工具
 */
internal class PlayStuckTraceWatch {

    companion object {
        private const val TAG = "PlayStuckTraceWatch"

        const val EVENT_CHECK_STATE = "event_check_state"        // 检查状态事件名

        const val EVENT_DECODE = "event_decode"        // 解码事件名

        const val EVENT_AUDIO_EFFECT = "event_audio_effect"        // 音效事件名

        const val EVENT_WRITE = "event_write"        // 写数据事件名

        const val EVENT_ONE_ROUND = "event_one_round"        // 处理一轮音频数据事件名

        private const val STUCK_THRESHOLD_MS = 3000

        private const val MIN_PCM_TIME_MS = 1000        // 解码的PCM总时间低于该时间(ms)时不统计

        private const val MS_PER_SECOND = 1000        // 1秒等于 1000ms

        /**
         * Five seconds.
         */
        private const val REPORT_INTERVAL_MS = MS_PER_SECOND * 5        // 上报日志间隙的时间(ms)

        /**
         * Once either the task map or the record queue grows beyond this many entries, the watch
         * is flagged as overflowed, which turns on extra size logging in endRound, startNewRound,
         * stopTaskWithBytes and clearInvalidTasks.
         */
        private const val MAX_TRACE_TASKS = 50000
    }

    /**
     * One timing record. startTask sets startTime and roundNumber on the map entry, and
     * stopTaskWithBytes fills runTime and the byte counts on a copy of it. The map entry therefore
     * acts as the live template, while the queue holds the finished snapshots.
     */
    data class TraceTask(
        val taskName: String = "", //  当前任务名称
        var startTime: Long = 0, //  当前任务开始时间
        var roundNumber: Long = 0, //  当前任务所属轮数
        var runTime: Long = 0, //  当前任务执行的时间
        var decodedPcmInBytes: Long = 0, //  解码数据字节大小
        var writeBufferSize: Long = 0 //  写入缓冲区字节大小
    )

    /**
     * Gates all recording. setEnable turns it on, and either format setter turns it off when given
     * a non-positive field.
     */
    private var enabled = false
    //  当前数据轮数
    private var currentRound: Long = 0
    /**
     * Set by startNewRound and read by endRound to time the whole round in wall-clock
     * milliseconds.
     */
    private var roundStartTime: Long = 0
    //  解码数据的pcm数据时间
    private var totalDecodePcmTime: Float = 0f
    /**
     * Sum of the counts passed to onUnderrun after the one-second PCM gate; nothing in this class
     * resets it.
     */
    private var underrunCount: Int = 0
    /**
     * Starts at 0, so the first underrun that passes the PCM gate while enabled always reports.
     */
    private var lastReportTime: Long = 0
    private var decodeSampleRate: Long = 0
    private var decodeChannelCount: Int = 0
    private var decodeBytePerSample: Int = 0
    private var outputSampleRate: Long = 0
    private var outputChannelCount: Int = 0
    private var outputBytePerSample: Int = 0
    private var outputUseFloat: Boolean = false
    /**
     * Sticky: once checkOverflow sets it, nothing here clears it, not even reset.
     */
    private var overflowed : Boolean = false
    /**
     * One live task per name, reused across rounds.
     */
    private val taskMap = HashMap<String, TraceTask>()
    /**
     * Finished task copies and round markers in insertion order, so the oldest rounds sit at the
     * head.
     */
    private val taskRecordQueue = LinkedList<TraceTask>()
    // 计算解码的PCM时间(ms)（根据大小、采样率等）
    private fun calculateDecodeTime(decodedPcmInBytes: Long): Float {
        // Any zero format field yields 0 instead of dividing by zero, so decoded time does not
        // accumulate until setDecodeDataFormat has stored a valid format.
        if (decodeSampleRate == 0L || decodeChannelCount == 0 || decodeBytePerSample == 0) {
            return 0f
        }

        // Example: 176400 bytes at 44100 Hz, 2 channels and 2 bytes per sample gives
        // 176400*1000/176400 = 1000 ms.
        return decodedPcmInBytes * MS_PER_SECOND.toFloat() / (decodeSampleRate * decodeChannelCount * decodeBytePerSample)
    }

    // 计算写缓冲区时间(ms)（根据大小、采样率等）
    private fun calculateWriteTime(writeBufferSize: Long): Long {
        if (outputSampleRate == 0L || outputChannelCount == 0 || outputBytePerSample == 0) {
            return 0
        }
        return if (outputUseFloat) {
            writeBufferSize * MS_PER_SECOND / (outputSampleRate * outputChannelCount)
        } else {
            // Integer division truncates; e.g. 8820 bytes at 44100 Hz stereo 16-bit gives
            // 8820000/176400 = 50 ms.
            writeBufferSize * MS_PER_SECOND / (outputSampleRate * outputChannelCount * outputBytePerSample)
        }
    }

    private fun checkOverflow() {
        if (overflowed) {
            return
        }
        // Only raises the flag; nothing is trimmed here, because trimming happens in
        // clearInvalidTasks when the round advances.
        if (taskMap.size > MAX_TRACE_TASKS || taskRecordQueue.size > MAX_TRACE_TASKS) {
            overflowed = true
            return
        }
    }

    private fun clearTasks() {
        if (!enabled) {
            return
        }
        taskMap.clear()
        taskRecordQueue.clear()
    }

    private fun clearInvalidTasks() {
        if (overflowed) {
            Logger.i(TAG, "clearInvalidTask enter mCurRoundNumber = $currentRound mTraceTaskMap.size = ${taskMap.size} mTraceTaskRecordQueue.size = ${taskRecordQueue.size}")
        }
        // Removes from the head only and stops at the first record within three rounds, relying on
        // round numbers rising along the queue. For example, at round 10 a round-6 record goes
        // (6+3 < 10) and a round-7 record stays.
        val iterator = taskRecordQueue.iterator()
        while (iterator.hasNext()) {
            val trackTask = iterator.next()
            if (trackTask.roundNumber + 3 < currentRound) { // 3轮之前的数据不用再统计了
                iterator.remove()
                continue
            }
            break
        }
        if (overflowed) {
            Logger.i(TAG, "clearInvalidTask exit mTraceTaskMap.size = ${taskMap.size} mTraceTaskRecordQueue.size = ${taskRecordQueue.size}")
        }
    }

    private fun currentTimeMs(): Long {
        return System.currentTimeMillis()
    }

    private fun elapsedTime(startTime: Long, endTime: Long): Long {
        return endTime - startTime
    }

    private fun getOrCreateTask(taskName: String): TraceTask {
        val retTask = taskMap[taskName]
        if (retTask != null) {
            return retTask
        }
        val newTask = TraceTask(
            taskName,
            currentTimeMs(),
            currentTimeMs(),
            0,
            0,
            0
        )
        // The new task is stored so that later startTask calls for the same name reuse it.
        taskMap[taskName] = newTask
        return newTask
    }

    private fun postTraceLog(handler: Handler) {
        if (!enabled) {
            return
        }
        // Copies the queue so the posted runnable works on its own list, since reset clears the
        // original right after this returns.
        val taskQueues = LinkedList<TraceTask>()
        taskQueues.addAll(taskRecordQueue)
        // run log asynchronously
        handler.post(Runnable {
            // Each pass consumes records from the head of the copy up to the first task of a
            // different round, so one report covers at most four rounds.
            repeat(4) { printUnderrunLog(taskQueues) }
        })
    }

    // 统计并打印队列中首轮各任务的耗时，已统计的任务会从队列中移除
    private fun printUnderrunLog(taskQueue: LinkedList<TraceTask>) {
        if (taskQueue.isEmpty()) {
            return
        }
        val it = taskQueue.iterator()
        val eventTimeMap = LinkedHashMap<String, Long>()
        var oneRoundEventTime: Long = 0
        var runTaskRoundNumber: Long = 0
        var decodedPcmInBytes: Long = 0
        var writeBufferSize: Long = 0
        while (it.hasNext()) {
            // A null entry is removed and ends the pass.
            val trackTask = it.next() ?: run {
                it.remove()
                break
            }
            // The first record fixes which round this pass summarizes.
            if (runTaskRoundNumber == 0L) {
                runTaskRoundNumber = trackTask.roundNumber
            }
            when (trackTask.taskName) {
                EVENT_ONE_ROUND -> {
                    oneRoundEventTime += trackTask.runTime
                }
                EVENT_DECODE -> {
                    decodedPcmInBytes += trackTask.decodedPcmInBytes
                }
                EVENT_WRITE -> {
                    writeBufferSize += trackTask.writeBufferSize
                }
                else -> {
                    // do nothing
                }
            }
            // Round markers only add to the total. Other tasks are summed per name. The first task
            // of another round stops the pass and stays in the list for the next call, though its
            // bytes were already added above.
            if (trackTask.taskName != EVENT_ONE_ROUND) {
                if (trackTask.roundNumber != runTaskRoundNumber) {
                    break
                }

                val runTime = trackTask.runTime
                if (eventTimeMap.containsKey(trackTask.taskName)) {
                    eventTimeMap[trackTask.taskName] = eventTimeMap[trackTask.taskName]!! + runTime
                } else {
                    eventTimeMap[trackTask.taskName] = runTime
                }
            }
            it.remove()
        }
        val decodePcmTimeMs = calculateDecodeTime(decodedPcmInBytes)
        val writePcmTimeMs = calculateWriteTime(writeBufferSize)
        // Without a round marker there is no total to take percentages of, so only a zero-total
        // line is logged.
        if (oneRoundEventTime == 0L) {
            Logger.i(TAG, "[underrun]  totalTime = 0ms")
            return
        }

        val mapIt = eventTimeMap.entries.iterator()
        val builder = StringBuilder()
        while (mapIt.hasNext()) {
            val entry = mapIt.next()
            // Example: decode tasks totalling 30 ms in a 120 ms round print 25.0% of total time.
            builder.append(
                "\n"
                        + "[" + entry.key + "] run "
                        + entry.value + " ms, "
                        + entry.value * 100f / oneRoundEventTime + "% of total time"
            )
        }
        Logger.i(
            TAG,
            ("[underrun] totalTime = "
                    + oneRoundEventTime + " ms, "
                    + "decodePcmTimeBytes = " + decodedPcmInBytes + ", "
                    + "decodePcmTime = " + decodePcmTimeMs + " ms, "
                    + "writePcmTime = " + writePcmTimeMs + ", "
                    + "every task time: " + builder)
        )
    }

    fun endRound(){
        if (!enabled) {
            return
        }
        // The marker carries the round number current at the end of the round and the time elapsed
        // since startNewRound.
        val oneRoundTask = TraceTask(EVENT_ONE_ROUND, roundNumber = currentRound, runTime = elapsedTime(roundStartTime, currentTimeMs()))
        if (AudioPlayerConfigure.enablePrintPlayStuckTrackWatchEachTask()) {
            Logger.i(TAG, "endRound trackTask = $oneRoundTask")
        }
        taskRecordQueue.add(oneRoundTask)
        checkOverflow()
        if (overflowed) {
            Logger.i(TAG, "endRound mCurRoundNumber = $currentRound")
            Logger.i(TAG, "endRound mTraceTaskMap.size = ${taskMap.size} mTraceTaskRecordQueue.size = ${taskRecordQueue.size}")
        }
    }

    fun getUnderrunCount(): Int {
        return underrunCount
    }

    fun onUnderrun(underrunCount: Int, handler: Handler) {
        // Underruns are ignored entirely, not even counted, until a second of PCM has been
        // decoded.
        if (totalDecodePcmTime < MIN_PCM_TIME_MS) {
            Logger.e(TAG, "mTotalPcmTime = $totalDecodePcmTime < 1s")
            return
        }
        this.underrunCount += underrunCount
        val trackUnderrunTime = currentTimeMs()
        // Reports at most once per five seconds. reset runs after postTraceLog has copied the
        // queue, so the posted log still sees the records.
        if (enabled && trackUnderrunTime - lastReportTime > REPORT_INTERVAL_MS) {
            lastReportTime = trackUnderrunTime
            postTraceLog(handler)
            reset()
        }
    }

    fun isOverflowed(): Boolean {
        return overflowed
    }

    fun reset(){
        if (!enabled) {
            return
        }
        // Clears only the records; currentRound, totalDecodePcmTime, the overflow flag and the
        // formats are kept.
        clearTasks()
    }

    fun setDecodeDataFormat(sampleRate: Long, channelCount: Int, bytePerSample: Int) {
        Logger.i(TAG, "setDecodeDataFormat, " +
                "sampleRate = $sampleRate, " +
                "channelCount = $channelCount, " +
                "bytePerSample = $bytePerSample")
        // An invalid format disables the watch but leaves the previously stored format values in
        // place.
        if (sampleRate <= 0 || channelCount <= 0 || bytePerSample <= 0) {
            enabled = false
            return
        }
        decodeSampleRate = sampleRate
        decodeChannelCount = channelCount
        decodeBytePerSample = bytePerSample
    }

    fun setEnable(enable: Boolean) {
        Logger.i(TAG, "setEnable, enable = $enable")
        this.enabled = enable
    }

    fun setOutputDataFormat(sampleRate: Long, channelCount: Int, bytePerSample: Int, useFloat: Boolean) {
        Logger.i(TAG, "setOutputDataFormat, " +
                "sampleRate = $sampleRate, " +
                "channelCount = $channelCount, " +
                "bytePerSample = $bytePerSample, " +
                "useFloat = $useFloat")
        if (sampleRate <= 0 || channelCount <= 0 || bytePerSample <= 0) {
            enabled = false
            return
        }
        outputSampleRate = sampleRate
        outputChannelCount = channelCount
        outputBytePerSample = bytePerSample
        outputUseFloat = useFloat
    }

    fun startNewRound(){
        if (!enabled) {
            return
        }
        roundStartTime = currentTimeMs()
        // Rounds are whole seconds of decoded PCM; e.g. 2500.0 ms decoded gives round 2.
        val targetRoundNumber: Long = (totalDecodePcmTime.toLong()) / MS_PER_SECOND
        if (overflowed || AudioPlayerConfigure.enablePrintPlayStuckTrackWatchEachTask()) {
            Logger.i(TAG, "startNewRound mTotalDecodePcmTime = $totalDecodePcmTime targetRoundNumber = $targetRoundNumber mCurRoundNumber = $currentRound")
            Logger.i(TAG, "startNewRound mTraceTaskMap.size = ${taskMap.size} mTraceTaskRecordQueue.size = ${taskRecordQueue.size}")
        }
        // Rounds only move forward, and stale records are pruned only when the number changes, so
        // several loops within one second share a round.
        if (currentRound < targetRoundNumber) {
            currentRound = targetRoundNumber
            clearInvalidTasks()
        }
    }

    fun startTask(taskName: String) {
        if (!enabled) {
            return
        }
        val task = getOrCreateTask(taskName)
        // Reusing the map entry overwrites the previous run's fields; earlier runs survive only as
        // the copies queued by stopTaskWithBytes.
        task.startTime = currentTimeMs()
        task.roundNumber = currentRound
        task.decodedPcmInBytes = 0L
        task.writeBufferSize = 0L
        task.runTime = 0L
        if (AudioPlayerConfigure.enablePrintPlayStuckTrackWatchEachTask()) {
            Logger.i(TAG, "startTime trackTask = $task")
        }
    }

    fun stopTask(taskName: String) {
        stopTaskWithBytes(taskName, 0 , 0)
    }

    fun stopTaskWithBytes(taskName: String, decodedPcmInBytes: Long, writeBufferSize: Long) {
        if (!enabled) {
            return
        }
        // Without a prior startTask for this name nothing is queued, but decode bytes still add to
        // totalDecodePcmTime below.
        var copyTask = taskMap[taskName]?.copy()
        if (copyTask != null) {
            copyTask.runTime = elapsedTime(copyTask.startTime, currentTimeMs())
            copyTask.decodedPcmInBytes = decodedPcmInBytes
            copyTask.writeBufferSize = writeBufferSize
            taskRecordQueue.add(copyTask)
            if (AudioPlayerConfigure.enablePrintPlayStuckTrackWatchEachTask()) {
                Logger.i(TAG, "stopTime trackTask = $copyTask")
            }
        }
        checkOverflow()
        // Only decode bytes advance the PCM clock that drives rounds and the underrun gate.
        if (taskName == EVENT_DECODE) {
            totalDecodePcmTime += calculateDecodeTime(decodedPcmInBytes)
        }
        if (overflowed || AudioPlayerConfigure.enablePrintPlayStuckTrackWatchEachTask()) {
            Logger.i(TAG, "stopTime taskName = $taskName decodedPcmInBytes = $decodedPcmInBytes writeBufferSize = $writeBufferSize mTotalDecodePcmTime = $totalDecodePcmTime")
            Logger.i(TAG, "stopTime mTraceTaskMap.size = ${taskMap.size} mTraceTaskRecordQueue.size = ${taskRecordQueue.size}")
        }
    }

}
