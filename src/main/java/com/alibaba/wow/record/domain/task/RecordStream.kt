/*
 * Moves audio buffers from callers onto one daemon writer thread, which appends them to whichever
 * file is currently acquired. The target file can be swapped or closed while writing goes on.
 * acquireFile closes any open stream, sets the status to OPEN and installs the new file; the next
 * write opens a FileOutputStream on it. Writes, acquireFile and releaseFile all hold this object's
 * monitor, so a swap never interleaves with a write. After a release the status is CLOSE and
 * queued writes are dropped until acquireFile runs again.
 */
package com.alibaba.wow.record.domain.task

import com.alibaba.wow.record.infra.AIRecordApm
import com.taobao.tao.log.TLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference

class RecordStream(
    private val executor: ExecutorService = Executors.newSingleThreadExecutor {
        /**
         * A daemon thread does not keep the JVM alive while writes are still queued.
         */
        newDaemonThread(it)
    }) {

    companion object {
        private const val TAG = "AIRecord"

        private fun newDaemonThread(it: Runnable): Thread =
            Thread(it, "RecordStream").apply {
                isDaemon = true
                setUncaughtExceptionHandler { t, e ->
                    logUncaughtException(t, e)
                }
            }

        private fun logUncaughtException(t: Thread, e: Throwable) {
            TLog.loge(TAG, "Stream", "uncaughtException: ${e.message}")
        }
    }

    enum class Status {
        IDLE, OPEN, CLOSE;

        fun isClose(): Boolean {
            return this == CLOSE
        }
    }

    // The status is IDLE only before the first acquire. Writes then pass the CLOSE check but fail
    // in openOutputStream because no file is set, and the error goes to onFailure.
    private val status = AtomicReference(Status.IDLE)

    private val currentFile = AtomicReference<File?>(null)

    private val currentStream = AtomicReference<FileOutputStream?>(null)

    @Synchronized
    private fun releaseFile(): Boolean {
        var success = false
        // CLOSE makes later writes log and return quietly instead of raising an IOException
        // through onFailure.
        status.set(Status.CLOSE)

        val oldFile = currentFile.getAndSet(null)
        if (oldFile != null) {
            // The result is true if either a file or a stream was held, so false means there was
            // nothing left to release.
            success = true
            TLog.logi(TAG, "Stream", "releaseFile: ${oldFile.absolutePath}")
        }

        try {
            val oldStream = currentStream.getAndSet(null)
            if (oldStream != null) {
                // An exception from flush or close is logged, not rethrown, and the stream
                // reference is already cleared.
                oldStream.flush()
                oldStream.close()
                success = true
                TLog.logi(TAG, "Stream", "fileStream -> Close")
            }

        } catch (e: Exception) {
            TLog.loge(TAG, "Stream", e.message)
        }
        return success
    }

    // Called only inside writeAsync's synchronized block. It opens a stream on the first write
    // after a swap, reuses it for later writes, and throws when no file is acquired.
    private fun openOutputStream(): FileOutputStream {
        var outputStream = currentStream.get()
        if (outputStream == null) {
            outputStream = currentFile.get()?.let { FileOutputStream(it) }
            currentStream.set(outputStream)
        }
        if (outputStream == null) {
            throw IOException("录音文件流已关闭")
        }
        return outputStream
    }


    // Writes wait while the file is swapped. Later writes open the new file.
    @Synchronized
    fun acquireFile(file: File, taskLinkId: String) {
        // Read before release so the report shows the state prior to the swap.
        val statusName = status.get().name
        val oldFile = currentFile.get()

        AIRecordApm.reportAcquire(
            taskLinkId = taskLinkId,
            currStatus = statusName,
            currFile = oldFile?.name,
        )

        // 1. 关闭旧流
        release()

        // 2. 执行原子替换
        // 从这一刻起，新产生的 pcm 数据将流向新文件
        status.set(Status.OPEN)
        // release has just cleared currentFile under the same lock, so the old value returned here
        // is null.
        val oldAfterFile = currentFile.getAndSet(file)
        TLog.logi(
            TAG, "Stream",
            "acquireFile: ${file.absolutePath}, old: ${oldAfterFile?.absolutePath}"
        )
    }

    // Runs on the calling thread and can block until a write in progress finishes, since both take
    // the monitor.
    fun release(): Boolean {
        // 关闭旧文件的流
        return releaseFile()
    }

    // Queued behind pending writes on the single writer thread, so buffers sent earlier are
    // written before the file is released and onComplete runs.
    fun closeAsync(onComplete: (() -> Unit)? = null) {
        // 在写入线程中异步释放文件
        executor.execute {
            releaseFile()
            onComplete?.invoke()
        }
    }

    fun shutdown() {
        // Releases at once on the caller's thread; writes still queued then see CLOSE and are
        // dropped while the executor drains.
        release()
        executor.shutdown()
    }

    /**
     * 将音频数据写入到当前录音文件中
     *
     * @param buffer 音频数据缓冲区
     * @param size 需要写入的字节数
     * @param onFailure 执行异常回调
     */
    fun writeAsync(buffer: ByteArray, size: Int, onFailure: ((Exception) -> Unit)? = null) {
        // The buffer reference is captured, not copied, so its contents are read when the task
        // runs.
        executor.execute { synchronized(this@RecordStream) {
            if (status.get().isClose()) {
                TLog.logi(TAG, "Stream", "文件已关闭, 无法写入录音数据")
                return@execute
            }

            try {
                val fileStream = openOutputStream()
                fileStream.write(buffer, 0, size)
                TLog.logv(TAG, "Stream", "已成功写入录音数据:${size}")
            } catch (e: Exception) {
                TLog.loge(TAG, "Stream", "录音文件写入失败: ${e.message}")
                // Runs on the writer thread while the monitor is still held.
                onFailure?.invoke(e)
            }
        } }
    }

}
