/*
 * Defers work that needs a playback channel until that channel has connected. Task.submit runs the
 * callback at once when the channel is connected. When it is disconnected, the task stores the
 * callback, joins the shared queue and starts a connect. The connect result is then delivered to
 * every queued task of the same source. Any other status neither runs nor queues the callback.
 */
package com.alibaba.wow.audioplay.plugin

import android.content.Context
import androidx.annotation.Keep
import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.alibaba.wow.audioplay.channel.Connector
import com.alibaba.wow.audioplay.channel.PlayChannel
import com.alibaba.wow.audioplay.channel.qmsdk.exception.isRequestConnectingQm
import com.alibaba.wow.audioplay.channel.toPlayChannel
import com.alibaba.wow.audioplay.data.ChannelType
import com.taobao.tao.log.TLog
import java.util.concurrent.ConcurrentLinkedQueue

typealias AudioTask = (Result<PlayChannel>) -> Unit

class AudioPlayExecutor(val context: Context) {
    private val taskQueue = ConcurrentLinkedQueue<Task>()
    private fun clearTasks() = taskQueue.clear()
    private fun runAllTasks(result: Result<PlayChannel>) {
        if (taskQueue.isEmpty()) {
            TLog.logd("AudioPlay", "Executor", "需要执行的任务队列为空")
        } else {
            // Works on a snapshot and clears the queue before running, so tasks queued by a
            // callback wait for a later round.
            val tempList = ArrayList<Task>().also { it.addAll(taskQueue) }
            clearTasks()

            TLog.logd("AudioPlay", "Executor", "开始执行Plugin队列,数量:${tempList.size}")
            tempList.forEach {
                it.run(result)
            }
        }
    }

    private fun runTasksOf(source: ChannelType, result: Result<PlayChannel>) {
        // Removes the matching tasks before running them, so each queued task receives a result
        // only once.
        val tempList = taskQueue.filter { it.source == source }
        taskQueue.removeAll(tempList)
        tempList.forEach { it.run(result) }
    }

    private fun addTask(task: Task): Boolean {
        return taskQueue.add(task)
    }

    fun createTask(source: ChannelType): Task {
        return Task(this, source)
    }

    @Keep
    class Task(val executor: AudioPlayExecutor, val source: ChannelType) {
        private var audioTask: AudioTask? = null
        private fun onStateIsDisconnected(channel: PlayChannel, runnable: AudioTask) {
            TLog.logv(
                "AudioPlay",
                "Executor",
                "${source}未连接, 先提交Plugin任务到队列"
            )
            audioTask = runnable

            // Queue before connecting so the result reaches this task along with every other
            // queued task of the same source.
            executor.addTask(this)

            // Each disconnected submit starts its own connect. Whichever result arrives first runs
            // and removes all tasks of this source.
            channel.connector.connect(executor.context).onResult { connectResult ->
                if (shouldDoNothing(connectResult)) {
                    return@onResult
                }

                AudioPlayApm.logInfo("Executor", "$source Plugin任务connect结果: ${connectResult.isSuccess}")


                executor.runTasksOf(source, connectResult)
            }
        }

        /**
         * True only for a failure matching isRequestConnectingQm. In that case the queued tasks
         * stay in place for a later result.
         */
        private fun shouldDoNothing(result: Result<PlayChannel>) =
            result.exceptionOrNull()?.let {
                it.isRequestConnectingQm()
            } ?: false

        /**
         * audioTask is set only on the disconnected path, so a task that never went through it
         * just logs here.
         */
        internal fun run(result: Result<PlayChannel>) {
            if (audioTask == null) {
                TLog.loge("AudioPlay", "Executor", "audioTask没有被初始化，无法执行任务")
                return
            }
            audioTask!!.invoke(result)
        }

        fun submit(runnable: AudioTask) {
            val channel = source.toPlayChannel()
            val status = channel.connector.status()
            when (status) {
                Connector.Status.CONNECTED -> runnable(Result.success(channel))
                Connector.Status.DISCONNECTED -> onStateIsDisconnected(channel, runnable)
                else -> {}
            }
        }
    }
}
