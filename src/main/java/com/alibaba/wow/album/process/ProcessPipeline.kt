/*
 * Runs media files through three coroutine stages: decompression, the algorithm step and result
 * delivery, with the stages linked by channels and every outcome reported through the callback.
 * startProcessing checks a file, creates the channels, semaphores and collector job on first use,
 * and queues the file. The collector job reads each channel: it feeds decompressed folders into
 * the algorithm stage and passes each finished output to onSuccess. The channels, semaphores, job
 * and initialized flag are shared state, created and cleared under one mutex. close, or the end of
 * the collector job, tears everything down; the next startProcessing builds a fresh set.
 */
package com.alibaba.wow.album.process

import android.os.Environment
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.wow.album.AppHelper
import com.alibaba.wow.album.process.ProcessCallback.ProcessError
import com.alibaba.wow.album.process.algo.AlgoProcessPipe
import com.alibaba.wow.album.process.algo.sendSLS
import com.alibaba.wow.album.process.decompress.DecompressPipe
import com.alibaba.wow.album.process.model.AlgoModel
import com.alibaba.wow.album.process.model.DecompressModel
import com.alibaba.wow.album.process.model.MediaInfo
import com.alibaba.wow.album.process.model.MediaModel
import com.alibaba.wow.album.process.model.ResultModel
import com.alibaba.wow.baseutil.utils.ExternalStoreUtils
import com.alibaba.wow.baseutil.utils.LogUtils
import java.io.File
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.Paths
import java.util.concurrent.CancellationException
import java.util.concurrent.Semaphore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ProcessPipeline(
    private val scope: CoroutineScope,
    baseDumpPath: String? = null,
    baseLogPath: String? = null,
    private val callback: ProcessCallback
) {
    /**
     * Lets ensureSetupChannels skip the lock once setup is done; it is reset to false when the
     * channels are closed.
     */
    @Volatile
    private var initialized = false

    /**
     * Null whenever the pipeline is not set up; every stage reads it through a safe call.
     */
    @Volatile
    private var decompressChannel: Channel<DecompressModel>? = null

    @Volatile
    private var algoChannel: Channel<AlgoModel>? = null

    /**
     * Created with capacity 1, so the algorithm stage suspends on send until the previous result
     * has been taken and passed to onSuccess.
     */
    @Volatile
    private var resultChannel: Channel<ResultModel>? = null

    /**
     * Throttles how many decompression children the collector launches at once.
     */
    @Volatile
    private var decompressSemaphore: Semaphore? = null

    @Volatile
    private var algoSemaphore: Semaphore? = null

    /**
     * The coroutine collecting setupChannelFlow, which owns all three stage loops.
     */
    @Volatile
    private var pipelineJob: Job? = null

    private val decompressPipe = DecompressPipe()

    private val algoPipe = AlgoProcessPipe(baseDumpPath, baseLogPath)

    /**
     * Serialises setup in ensureSetupChannels against teardown in closeChannels, so neither sees a
     * half-built set of channels.
     */
    private val mutex = Mutex()

    /**
     * Passed as the cancel cause in closeChannels, so doProcess can report a teardown as
     * ProcessCanceled rather than as an algorithm failure.
     */
    class ProcessCancellation : CancellationException("normal")

    /**
     * Tags the error reports that doDecompress sends through sendSLS.
     */
    fun File.mediaType(): MediaModel.Type =
        if (nameWithoutExtension.startsWith(EMPTY_PATTERN)) {
            MediaModel.Type.Video
        } else {
            MediaModel.Type.Image
        }

    /**
     * Forwards the path to the algorithm stage; it affects jobs that stage starts after the call.
     */
    fun setDumpPath(dumpPath: String?) {
        algoPipe.setDumpPath(dumpPath)
    }

    fun setLogPath(logPath: String?) {
        algoPipe.setLogPath(logPath)
    }

    /**
     * With no argument it always tears down the current set. With an argument it tears down only
     * if that channel is still the current decompression channel.
     */
    private suspend fun closeChannels(channel: Channel<DecompressModel>? = null) {
        LogUtils.d(
            "ALBUM_PROCESS",
            "process pipeline try to close channels"
        )
        mutex.withLock {
            // A finished job closes only its own channels, not those of a pipeline started since.
            if (channel != null && channel !== decompressChannel) return@withLock
            LogUtils.d(
                "ALBUM_PROCESS",
                "process pipeline close channels"
            )
            decompressChannel?.close()
            algoChannel?.close()
            resultChannel?.close()
            decompressChannel = null
            algoChannel = null
            resultChannel = null
            // Cancelling the job ends every stage loop and any in-flight child still running under
            // it.
            pipelineJob?.cancel(ProcessCancellation())
            pipelineJob = null
            decompressSemaphore?.release()
            algoSemaphore?.release()
            decompressSemaphore = null
            algoSemaphore = null
            initialized = false
        }
    }

    /**
     * Reports a missing or badly named file through onError and queues nothing. With fromExternal
     * false, onStart is not sent, but the later callbacks still are.
     */
    suspend fun startProcessing(
        srcFile: File,
        fromExternal: Boolean = true,
        key: String
    ) {
        LogUtils.d(
            "ALBUM_PROCESS",
            "startProcessing: ${srcFile.name}, fromExternal: $fromExternal"
        )
        if (!srcFile.exists()) {
            LogUtils.e("ALBUM_PROCESS", "File not found: $srcFile")
            callback.onError(
                srcFile.absolutePath,
                ProcessError.Unknown("File(${srcFile.name}) not found"),
                key
            )
            return
        }
        // Under IMG_PATTERN, a name such as IMG_12345678901234567 (17 digits) passes, and IMG_1234
        // is rejected.
        if (!srcFile.nameWithoutExtension.matches(Regex(IMG_PATTERN)) &&
            !srcFile.nameWithoutExtension.matches(Regex(EMPTY_PATTERN))
        ) {
            LogUtils.e("ALBUM_PROCESS", "Invalid file: $srcFile")
            callback.onError(
                srcFile.absolutePath,
                ProcessError.Unknown("Invalid File(${srcFile.name})"),
                key
            )
            return
        }
        // Must run before the send below, because until then decompressChannel may be null and
        // nothing would be queued.
        ensureSetupChannels()
        if (fromExternal) {
            callback.onStart(srcFile.absolutePath, key)
        }
        // The channel is unlimited, so this send does not wait for the decompression stage to
        // catch up.
        decompressChannel?.apply {
            send(DecompressModel(srcFile.absolutePath, key, srcFile))
            LogUtils.d(
                "ALBUM_PROCESS",
                "sent to decompressChannel: ${srcFile.name}"
            )
        }
    }

    /**
     * Turns a queued file into a decompressed folder and reads that folder's config files. It then
     * queues an AlgoModel for the algorithm stage, or reports an error. A null output ends the
     * task with no callback at all.
     */
    private suspend fun doDecompress(model: DecompressModel) {
        try {
            val ouputModel = decompressPipe.process(model)
            val outputFile = ouputModel.output ?: return
            var traceId: String? = null
            // The trace id is optional: a missing, unreadable or malformed screen_recording.cfg is
            // only logged, and traceId stays null.
            try {
                val screenTraceIDCfg = File(outputFile.absolutePath, "screen_recording.cfg")
                if (screenTraceIDCfg.exists() && screenTraceIDCfg.canRead()) {
                    LogUtils.d(
                        "ALBUM_PROCESS",
                        "screen_recording.cfg exists"
                    )
                    val configJson = String(Files.readAllBytes(screenTraceIDCfg.toPath()))
                    traceId = JSON.parseObject(configJson)?.getString("trace_id")
                }
            } catch (e: Exception) {
                LogUtils.e(
                    "ALBUM_PROCESS",
                    "parse screen_recording.cfg error: $e"
                )
            }
            // Only a malformed or missing cameraconfig.json is reported here, as AlgoFileMissing
            // with error codes 1002 and 1001. Any other read failure falls to the outer catch as
            // UnzipError.
            val mediaInfo = try {
                val cameraConfigFile = Files.readAllBytes(
                    Paths.get("${outputFile.absolutePath}/cameraconfig.json")
                )
                JSON.parseObject(String(cameraConfigFile), MediaInfo::class.java)
            } catch (e: JSONException) {
                LogUtils.e("ALBUM_PROCESS", "parse cameraconfig.json error: $e")
                callback.onError(
                    ouputModel.taskId,
                    ProcessError.AlgoFileMissing("cameraconfig.json解析失败"),
                    ouputModel.key
                )
                sendSLS(
                    type = outputFile.mediaType(),
                    code = 1,
                    errorMsg = "cameraconfig.json parse error",
                    errorCode = 1002,
                    filePath = outputFile.absolutePath,
                    null,
                    0f,
                    // 0 when no trace id was found, 2 otherwise
                    screenStatus = if (traceId.isNullOrBlank()) 0 else 2,
                    screenTraceId = traceId
                )
                return
            } catch (e: NoSuchFileException) {
                LogUtils.e("ALBUM_PROCESS", "cameraconfig.json not found: $e")
                callback.onError(
                    ouputModel.taskId,
                    ProcessError.AlgoFileMissing("cameraconfig.json不存在"),
                    ouputModel.key
                )
                sendSLS(
                    type = outputFile.mediaType(),
                    code = 1,
                    errorMsg = "cameraconfig.json not found",
                    errorCode = 1001,
                    filePath = outputFile.absolutePath,
                    null,
                    0f
                )
                return
            }
            LogUtils.d(
                "ALBUM_PROCESS",
                "mediaInfo(${model.input.name}): $mediaInfo"
            )
            // Matches substrings of the reported type, so "video/mp4" gives Video. A null
            // mediaInfo or type gives Unknown.
            val type = when {
                mediaInfo?.type?.contains("video") == true -> MediaModel.Type.Video
                mediaInfo?.type?.contains("image") == true -> MediaModel.Type.Image
                else -> MediaModel.Type.Unknown
            }
            callback.onInfo(ouputModel.taskId, mediaInfo, ouputModel.key)
            // For images, the algorithm name is the part of the first .mainini file's name before
            // its first underscore. For example, hdr_0.mainini gives "hdr", and a name with no
            // underscore is kept whole. If no such file exists, or the folder cannot be listed,
            // the name is "".
            val prefix = if (type == MediaModel.Type.Image) {
                try {
                    val maininiFile = outputFile.listFiles()?.find {
                        it.name.endsWith(".mainini")
                    }
                    val file = maininiFile?.name?.substringBefore("_") ?: ""
                    LogUtils.d(
                        "ALBUM_PROCESS",
                        "Found mainini file prefix: $file"
                    )
                    file
                } catch (e: Exception) {
                    LogUtils.w(
                        "ALBUM_PROCESS",
                        "parse mainini file prefix error: $e"
                    )
                    ""
                }
            } else {
                ""
            }
            algoChannel?.send(
                AlgoModel(
                    taskId = ouputModel.taskId,
                    key = ouputModel.key,
                    input = outputFile,
                    baseOutputPath = outputPath(outputFile),
                    type = type,
                    algo = prefix,
                    timestamp = mediaInfo.timestamp,
                    mediaInfo = mediaInfo
                )
            )
            LogUtils.d("ALBUM_PROCESS", "sent to processChannel: ${ouputModel.taskId}")
        } catch (e: Exception) {
            LogUtils.e("ALBUM_PROCESS", "decompress error: $e")
            callback.onError(
                model.taskId,
                ProcessError.UnzipError(e.message ?: ""),
                model.key
            )
        }
    }

    /**
     * Runs the algorithm and forwards any output to the result channel. A null output ends the
     * task silently. A ProcessCancellation raised while closeChannels tears down the pipeline is
     * reported as ProcessCanceled, and any other exception as AlgoError.
     */
    private suspend fun doProcess(algoModel: AlgoModel) {
        LogUtils.d(
            "ALBUM_PROCESS",
            "doProcess($algoModel)"
        )
        try {
            val output = algoPipe.process(algoModel)
            val outputFile = output.output ?: return
            resultChannel?.send(
                ResultModel(
                    output.taskId,
                    output.key,
                    output = outputFile,
                    extras = output.extras
                )
            )
        } catch (e: Exception) {
            LogUtils.e("ALBUM_PROCESS", "process error: $e")
            callback.onError(
                algoModel.taskId,
                if (e is ProcessCancellation) {
                    ProcessError.ProcessCanceled()
                } else {
                    ProcessError.AlgoError(e.message ?: "")
                },
                algoModel.key
            )
        }
    }

    /**
     * Double-checked setup: the volatile flag skips the lock once setup is done, and the second
     * check inside the lock stops two callers from both building channels.
     */
    private suspend fun ensureSetupChannels() {
        if (initialized) return
        mutex.withLock {
            if (initialized) return@withLock
            LogUtils.d(
                "ALBUM_PROCESS",
                "process pipeline init channels"
            )
            decompressChannel = Channel(Channel.UNLIMITED)
            algoChannel = Channel(Channel.UNLIMITED)
            resultChannel = Channel(1)
            decompressSemaphore = Semaphore(DECOMPRESS_CONCURRENCY)
            algoSemaphore = Semaphore(ALGO_CONCURRENCY)
            // A new collector is launched only when none is active, so a live job is not
            // duplicated.
            if (pipelineJob?.isActive != true) {
                pipelineJob = scope.launch {
                    setupChannelFlow().collect()
                }
            }
            initialized = true
        }
    }

    /**
     * Puts results in an output folder beside the decompressed folder, so /a/b/x gives
     * /a/b/output. The DCIM path is used only when the folder has no parent.
     */
    private fun outputPath(input: File): String {
        return input.parent?.let { "$it/output" }
            ?: (ExternalStoreUtils.getExternalFilesDirPath(Environment.DIRECTORY_DCIM) +
                    "/camera/" +
                    AppHelper.uid +
                    "/output/")
    }

    private fun setupChannelFlow(): Flow<Unit> = channelFlow {
        LogUtils.d("ALBUM_PROCESS", "setupChannelFlow")
        // Holds on to this run's channel, so the finally block below tears down only the set this
        // run belonged to.
        val channel = decompressChannel
        try {
            // Each loop ends when its channel is closed. If one stage throws, coroutineScope
            // cancels its siblings, and the catch only logs the error.
            coroutineScope {
                joinAll(
                    launch {
                        for (model in decompressChannel!!) {
                            // The permit is taken before the child is launched. With a concurrency
                            // of 1, the loop waits until the previous file is finished, so files
                            // are processed in the order they were queued.
                            decompressSemaphore?.acquire()
                            launch {
                                doDecompress(model)
                                decompressSemaphore?.release()
                            }
                        }
                    },
                    launch {
                        for (model in algoChannel!!) {
                            algoSemaphore?.acquire()
                            launch {
                                doProcess(model)
                                algoSemaphore?.release()
                            }
                        }
                    },
                    launch {
                        // Callbacks run one at a time in this loop, so a slow onSuccess holds back
                        // the algorithm stage through the capacity-1 channel.
                        for (model in resultChannel!!) {
                            callback.onSuccess(
                                model.taskId,
                                model.output.absolutePath,
                                model.extras,
                                model.key
                            )
                        }
                    }
                )
            }
        } catch (e: Exception) {
            LogUtils.e("ALBUM_PROCESS", "process pipeline error: $e")
        } finally {
            // Runs on normal end, on error and on cancellation, so a finished collector always
            // clears its own channels and flag, and the next startProcessing starts over.
            closeChannels(channel)
            LogUtils.d("ALBUM_PROCESS", "process pipeline finished")
        }
    }

    /**
     * Tears down the current set unconditionally, cancelling queued and running work.
     */
    suspend fun close() {
        closeChannels()
    }

    companion object {
        /**
         * With one permit per stage, at most one decompression and one algorithm run are in
         * progress at a time.
         */
        private const val DECOMPRESS_CONCURRENCY = 1
        private const val ALGO_CONCURRENCY = 1

        const val IMG_PATTERN = "^IMG_\\d{17,}.*\$"
        const val EMPTY_PATTERN = ""
    }
}
