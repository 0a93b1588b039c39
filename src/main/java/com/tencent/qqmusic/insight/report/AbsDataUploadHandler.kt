package com.tencent.qqmusic.insight.report

import androidx.annotation.RestrictTo
import com.tencent.qqmusic.innovation.common.logging.MLog
import java.io.BufferedReader
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Buffers report records (one JSON object a line) in a per-process data file and uploads them in
 * batches: records go to the file, or straight to the network when immediate; the file is sent
 * when it holds maxRecordCount records, when uploadInterval has passed, or when Wi-Fi comes back.
 * A batch that fails to upload is written back to the file.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
abstract class AbsDataUploadHandler {

    abstract fun getCommonParams(): Map<String, String>

    abstract fun getStatisticsConfig(): IStatisticsManagerConfig

    abstract fun getDataFileName(): String

    abstract fun getTmpFileName(): String

    abstract fun getDataDirPath(): String?

    val config: IStatisticsManagerConfig
        get() = getStatisticsConfig()

    internal val fileMutex = Mutex()
    internal val uploadMutex = Mutex()
    internal val tmpMutex = Mutex()

    internal val dataFile: File
        get() = File(getDataDirPath(), getDataFileName())

    internal val tmpFile: File
        get() = File(getDataDirPath(), getTmpFileName())

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + LaunchIoExceptionHandler())
    private val recordsSinceUpload = AtomicInteger(0)

    @Volatile
    private var lastUploadTime = System.currentTimeMillis()

    @Volatile
    private var switch: ReportSwitch? = null

    internal val reportSwitch: ReportSwitch
        get() = switch ?: sampleSwitch().also { switch = it }

    /**
     * Draws the info and critical switches again from the sample rates (percent) of the config.
     */
    fun updateReportSwitch() {
        switch = sampleSwitch()
    }

    private fun sampleSwitch(): ReportSwitch {
        val sample = config.sampleConfig
        return ReportSwitch(Random.nextInt(100) < sample.info, Random.nextInt(100) < sample.critical)
    }

    open fun onWifiConnected() {
        scope.launch { uploadFile() }
    }

    fun addDataToFile(item: String) {
        scope.launch {
            enqueueToFile(item)
            val count = recordsSinceUpload.incrementAndGet()
            val elapsed = System.currentTimeMillis() - lastUploadTime
            if (count >= config.maxRecordCount || elapsed >= config.uploadInterval) {
                uploadAddedData()
            }
        }
    }

    fun addDataToNetwork(item: String) {
        scope.launch {
            val uploaded = Ref.IntRef()
            uploadBatch(listOf(item), uploaded)
            logUploadComplete(uploaded)
        }
    }

    internal suspend fun enqueueToFile(item: String) {
        fileMutex.withLock {
            dataFile.parentFile?.mkdirs()
            ClearOversizedDataFile(dataFile, this).invoke()
            writeItemToDataFile(item)
        }
    }

    /**
     * Sends one batch with the common parameters; true when the server took it.
     */
    internal suspend fun uploadEntries(list: List<String>): Boolean {
        if (list.isEmpty()) {
            return true
        }
        val content = buildString {
            append("{\"common\":")
            append(getCommonParams().entries.joinToString(",", "{", "}", transform = JsonEntryFormatter))
            append(",\"data\":[")
            append(list.joinToString(","))
            append("]}")
        }
        return try {
            uploadDataRequest(content)
        } catch (e: Exception) {
            MLog.errorThrowable("DataUploadHandler", "[uploadEntries] failed", e)
            false
        }
    }

    /**
     * Sends what a failed earlier run left in the temp file, then moves the data file to the temp
     * file and sends it.
     */
    internal suspend fun uploadFile() {
        recordsSinceUpload.set(0)
        lastUploadTime = System.currentTimeMillis()
        ClearOversizedTempFile(tmpFile, this).invoke()
        val uploadedTmp = Ref.IntRef()
        channelFlow { uploadContentFromTmpFile(this@AbsDataUploadHandler) }
            .onCompletion { e -> reportUploadComplete(e, uploadedTmp) }
            .collect { batch -> uploadBatch(batch, uploadedTmp) }
        val uploaded = Ref.IntRef()
        channelFlow { uploadContentFromFile(this@AbsDataUploadHandler) }
            .collect { batch -> uploadBatch(batch, uploaded) }
        logUploadComplete(uploaded)
    }

    /**
     * Reads non-blank lines in groups of batchSize.
     */
    class UploadDataIterator(private val reader: BufferedReader, private val batchSize: Int) :
        Iterator<List<String>> {
        private var pending: List<String>? = null

        override fun hasNext(): Boolean {
            if (pending == null) {
                val batch = ArrayList<String>()
                while (batch.size < batchSize.coerceAtLeast(1)) {
                    val line = reader.readLine() ?: break
                    if (line.isNotBlank()) {
                        batch.add(line)
                    }
                }
                pending = batch
            }
            return pending?.isNotEmpty() == true
        }

        override fun next(): List<String> {
            if (!hasNext()) {
                throw NoSuchElementException()
            }
            val batch = pending!!
            pending = null
            return batch
        }
    }

    object SafeInvoke {
        /**
         * Runs block; when it throws, logs and runs onError instead.
         */
        fun runSafely(onError: () -> Unit, block: () -> Unit) {
            try {
                block()
            } catch (e: Exception) {
                MLog.errorThrowable("DataUploadHandler", "[runSafely] failed", e)
                onError()
            }
        }
    }
}
