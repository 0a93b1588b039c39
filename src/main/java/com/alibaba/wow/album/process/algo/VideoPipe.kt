/*
 * Runs one recorded video through VideoProcessor and turns the outcome into an AlgoModel that
 * carries an output MP4, a thumbnail and metadata extras. process picks the output file names and
 * calls processVideo. processVideo configures the processor (dump, log, optional SGP audio model
 * copied from assets, frame interval), registers a CompletableDeferred with the listener under the
 * input directory's name, and waits up to 20 minutes, a limit that can leave out paused time. The
 * processor and listener are created lazily, shared across calls and dropped together after a
 * timeout or cancellation. If processing fails for any other reason than cancellation, the first
 * MP4 in the input directory is copied as a fallback result.
 */
package com.alibaba.wow.album.process.algo

import com.sytara.algoprocessor.core.data.OutputFileInfo
import com.sytara.algoprocessor.core.data.ScreenProcessResult
import com.sytara.algoprocessor.core.processor.ProcessParams
import com.sytara.algoprocessor.core.processor.VideoProcessor
import com.sytara.algoprocessor.core.utils.VideoUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.alibaba.wow.album.VideoUtil
import com.alibaba.wow.album.process.ProcessPipeline
import com.alibaba.wow.album.process.model.AlgoModel
import com.alibaba.wow.album.process.model.MediaModel
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.statistics.orange.OrangeCenter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.round

/**
 * Holds at most one processor and listener pair at a time. When baseDumpPath or baseLogPath is
 * set, each processed video gets its own subdirectory there, named after its input directory.
 */
class VideoPipe(
    var baseDumpPath: String? = null,
    var baseLogPath: String? = null
) {
    /**
     * Created on first use by getProcessor and set back to null by releaseProcessor. The pause and
     * resume lambdas in processVideo read this field, so they do nothing once it has been
     * released.
     */
    private var processor: VideoProcessor? = null
    /**
     * Completes the deferred registered under a token, which is the input directory name. It is
     * created and cleared together with processor.
     */
    private var listener: ReusableProcessorListener? = null

    companion object {
        /**
         * Asset subdirectory that is searched for the .bin audio model; it is also the prefix of
         * the asset path passed to copyAssetToFile.
         */
        private const val assetDir = "wind"

        // 20分钟
        private const val timeoutMs = 1200_000L
    }

    /**
     * Exception thrown when video processing times out.
     */
    private class VideoProcessTimeoutException(message: String) : Exception(message)

    /**
     * 子流程总耗时(ms)：fg + bgBtOn；pauseProcessingEnabled=false 时再加上 bgBtOff。
     */
    private fun Map<String, Float>.totalCostMs(pauseProcessingEnabled: Boolean): Long {
        /**
         * Entries are read as seconds and converted to whole milliseconds, and a missing key
         * counts as 0. For example, fgCost 2.5, bgBtOnCost 0.5 and bgBtOffCost 0.25 give 3000 ms
         * with pause processing enabled and 3250 ms without it.
         */
        val fgMs = ((get("fgCost") ?: 0f) * 1000).toLong()
        val btOnMs = ((get("bgBtOnCost") ?: 0f) * 1000).toLong()
        val btOffMs = ((get("bgBtOffCost") ?: 0f) * 1000).toLong()
        return if (pauseProcessingEnabled) fgMs + btOnMs else fgMs + btOnMs + btOffMs
    }

    /**
     * Copy model file from assets to target path
     * @param assetName Asset file name
     * @param targetFile Target file to save
     * @return Whether the copy was successful
     */
    private suspend fun copyAssetToFile(assetName: String, targetFile: File): Boolean =
        withContext(Dispatchers.IO) {
            LogUtils.debug("ALBUM_PROCESS", "Copy asset file: $assetName to ${targetFile.absolutePath}")
            try {
                val assetManager = WowApp.application.assets
                assetManager.open(assetName).use { input ->
                    FileOutputStream(targetFile).use { output ->
                        input.copyTo(output)
                    }
                }
                // Checked after both streams close, so a missing or empty target counts as a
                // failure even when copyTo threw nothing.
                if (!targetFile.exists() || targetFile.length() == 0L) {
                    throw IOException("File copy failed or resulted in empty file: ${targetFile.absolutePath}")
                }
                try {
                    // Reads at most 1024 bytes, only to confirm the file opens and has content.
                    // Any failure here, including the IOException thrown inside, is wrapped again
                    // as an integrity IOException and reaches the outer catch.
                    FileInputStream(targetFile).use { inputStream ->
                        val buffer = ByteArray(1024)
                        val bytesRead = inputStream.read(buffer)
                        if ((bytesRead <= 0)) {
                            throw IOException("File verification failed: unable to read file content")
                        }
                    }
                } catch (e: Exception) {
                    throw IOException("File integrity verification failed: ${e.message}", e)
                }
                LogUtils.debug("ALBUM_PROCESS", "Successfully copied and verified asset file: $assetName")
                true
            } catch (e: Exception) {
                LogUtils.error("Failed to copy asset file: $assetName, ${e.stackTraceToString()}")
                // A failed copy or check deletes the partial target. Otherwise
                // prepareSGPAudioModelFile would later find the file by name and skip copying it.
                // The caller receives false.
                if (targetFile.exists()) {
                    targetFile.delete()
                }
                false
            }
        }

    /**
     * Copy the first MP4 file of the input directory to the output file
     */
    private fun copyMp4ToOutput(model: AlgoModel): File? {
        // Returns null when the input directory cannot be listed or has no path ending in
        // lowercase .mp4. Otherwise it overwrites model.output, which must already be non-null.
        return model.input.listFiles()?.firstOrNull { it.path.endsWith(".mp4") }
            ?.copyTo(model.output!!, true)
    }

    /**
     * List bin files in assets directory and return first .bin file found
     */
    private fun findModelBinName(): String? {
        val assetManager = WowApp.application.assets
        // Returns the first name in the wind asset directory that ends in .bin, ignoring case, or
        // null when there is none.
        return assetManager.list(assetDir)?.find { it.endsWith(".bin", ignoreCase = true) }
    }

    private fun getProcessor(): VideoProcessor {
        // The listener is created first because the processor is built with it. Both stay until
        // releaseProcessor clears them, so every video before that shares one instance.
        if (processor == null) {
            listener = ReusableProcessorListener()
            val app = WowApp.application
            processor = VideoProcessor(app, listener!!)
        }
        return processor!!
    }

    /**
     * Monitor timeout with pause support.
     * When video decoding is paused, the timeout is suspended.
     *
     * This method creates a coroutine that periodically checks if the video decoding is paused.
     * When the decoding is paused, the timeout timer stops counting. When the decoding resumes,
     * the timer continues from where it left off.
     *
     * @param deferred The deferred completion that will be completed exceptionally if timeout occurs
     * @param decodeController The video decode controller to check pause state
     * @param timeoutMs The timeout in milliseconds (effective processing time, excludes pause duration)
     * @return The ProcessResult if processing completes before timeout
     * @throws VideoProcessTimeoutException if the timeout is reached
     */
    private suspend fun monitorTimeoutAndCompletion(
        deferred: CompletableDeferred<ProcessResult>,
        decodeController: VideoDecodeController?,
        timeoutMs: Long
    ): ProcessResult {
        // coroutineScope makes the monitor a child coroutine, so this call returns only after the
        // monitor has been cancelled in the finally below.
        return coroutineScope {
            // Launch a child coroutine to monitor timeout
            val timeoutJob = launch {
                // Start of the monitoring, used to calculate elapsed time
                val startTimeMs = System.currentTimeMillis()
                // pauseStartTimeMs is set when decoding goes from running to paused. It is added
                // to totalPausedTimeMs when decoding goes from paused back to running. Each change
                // is found by comparing isPaused with wasPaused from the previous pass.
                var pauseStartTimeMs: Long? = null
                var totalPausedTimeMs = 0L
                var wasPaused = false
                
                // Loops until the listener or this monitor completes the deferred. Each check can
                // lag the real completion by up to the current delay.
                while (!deferred.isCompleted) {
                    val now = System.currentTimeMillis()
                    val elapsedTimeMs = now - startTimeMs  // Total elapsed time including pauses
                    // A null controller counts as never paused, which turns this into a plain
                    // wall-clock timeout checked every second.
                    val isPaused = decodeController?.isPaused() == true
                    
                    // Handle pause state changes
                    if (isPaused && !wasPaused) {
                        // Just paused - record pause start time
                        pauseStartTimeMs = now
                        LogUtils.debug("ALBUM_PROCESS", "Video decoding paused at $pauseStartTimeMs")
                    } else if (!isPaused && wasPaused && pauseStartTimeMs != null) {
                        // Just resumed - accumulate paused duration
                        val pauseDuration = now - pauseStartTimeMs
                        totalPausedTimeMs += pauseDuration
                        LogUtils.debug("ALBUM_PROCESS", "Video decoding resumed after ${pauseDuration}ms, total pause duration: ${totalPausedTimeMs}ms")
                        pauseStartTimeMs = null
                    }
                    
                    // While paused, the timeout is not checked at all, so a pause that is still
                    // going on can never trigger it. That pause is subtracted only once decoding
                    // resumes.
                    if (isPaused) {
                        // Video decoding is paused, wait before checking again
                        delay(3000) // Check every 3 seconds when paused
                    } else {
                        // Video decoding is running, check effective processing time
                        val effectiveProcessingTime = elapsedTimeMs - totalPausedTimeMs
                        
                        // Check if timeout reached (compare effective time, not total time)
                        if (effectiveProcessingTime >= timeoutMs) {
                            val exception = VideoProcessTimeoutException(
                                "Video processing timed out: ${effectiveProcessingTime}ms effective processing time " +
                                "(elapsed ${elapsedTimeMs}ms, paused ${totalPausedTimeMs}ms, timeout ${timeoutMs}ms)"
                            )
                            // Completing the deferred exceptionally makes the await below throw
                            // this exception into the catch in processVideo, which treats it the
                            // same as a withTimeout timeout.
                            deferred.completeExceptionally(exception)
                            break
                        }
                        
                        // Video decoding is running, check more frequently
                        delay(1000)
                    }
                    
                    // Skipped on break, which does not matter because the loop ends there.
                    wasPaused = isPaused
                }
            }
            
            // Wait for either completion or timeout
            try {
                // Returns the listener's result, or throws whatever completed the deferred
                // exceptionally: the timeout above, a cancellation or a processor error.
                deferred.await()
            } finally {
                // Cancels the monitor on every exit so that coroutineScope does not wait for its
                // delay loop.
                timeoutJob.cancel()
            }
        }
    }

    /**
     * SGP audio denoise
     */

    private suspend fun prepareSGPAudioModelFile(): File? = withContext(Dispatchers.IO) {
        // The model is kept under filesDir/album/wind, and the directory is created before any
        // lookup.
        val wind = File(WowApp.application.filesDir, "album/wind")
        if (!wind.exists()) {
            wind.mkdirs()
        }
        val assetBinFile = findModelBinName()
        if (assetBinFile.isNullOrBlank()) {
            LogUtils.debug("ALBUM_PROCESS", "No wind model bin file found in assets")
            return@withContext null
        }
        LogUtils.debug("ALBUM_PROCESS", "assetBinFile: $assetBinFile")
        // The local file keeps the asset's name, so a bin with a different name in assets is
        // treated as a new model.
        val audioModelPath: File = File(wind, assetBinFile)
        if (audioModelPath.exists()) {
            LogUtils.debug("ALBUM_PROCESS", "audioModelFile exists: ${audioModelPath.absolutePath}")
        } else {
            // delete old bins that not match
            audioModelPath.parentFile?.let {
                if (!it.exists()) return@let
                // Clears every entry in the wind directory before copying, so only the current
                // model remains.
                val files = it.listFiles()
                files?.forEach { file ->
                    LogUtils.debug("ALBUM_PROCESS", "Delete old file: ${file.absolutePath}")
                    file.deleteRecursively()
                }
            }
            // The copy result is ignored here. A failed copy deletes the file, so the caller's
            // exists check then turns SGP off.
            copyAssetToFile("$assetDir/$assetBinFile", audioModelPath)
        }
        LogUtils.debug("ALBUM_PROCESS", "audioModelPath: ${audioModelPath.path}, exists: ${audioModelPath.exists()}")
        // Returned even when the file is missing, so callers must check exists.
        audioModelPath
    }

    /**
     * Process a single video
     */
    private suspend fun processVideo(model: AlgoModel): ProcessResult {
        // Check output file
        if (model.output == null) {
            throw IllegalArgumentException("Output is null")
        }
        
        // Reuses the shared processor; every setting below is applied to it before process is
        // called.
        val processor = getProcessor()

        // Add debug dump configuration
        baseDumpPath?.let {
            // Named after the input directory, so each processed video gets its own dump
            // directory.
            val videoDumpFile = File(it, model.input.name)
            if (!videoDumpFile.exists()) {
                videoDumpFile.mkdirs()
            }
            LogUtils.debug("ALBUM_PROCESS", "AlgoProcess setDump: ${videoDumpFile.absolutePath}")
            processor.setVideoDump(-1, videoDumpFile.absolutePath)
        }
        // Add log configuration
        baseLogPath?.let {
            val logFile = File(it, model.input.name)
            if (!logFile.exists()) {
                logFile.mkdirs()
            }
            // The level arguments are passed on unchanged. Without baseLogPath a different set is
            // used, with a null path.
            processor.enableLog(3, 2, 1, 0, logFile.absolutePath)
        } ?: run {
            processor.enableLog(2, 1, 1, 1, null)
        }

        // Set audio processing
        OrangeCenter.Standard.getConfigWithDefault("wow_album_algo_process", "sgpDenoise", "1")
            .takeIf { it != "1" }
            ?.let {
                // Any sgpDenoise value other than 1 turns audio processing off. This let returns
                // Unit, which is non-null, so the elvis branch below is skipped.
                LogUtils.debug("ALBUM_PROCESS", "SGP is disabled")
                processor.setAudioProcess(false, "", 0f, 0)
                return@let
            }
            ?: run {
                // With sgpDenoise at 1, SGP is turned on only if the model file exists after
                // preparation. A missing asset or a failed copy falls through to turning it off.
                prepareSGPAudioModelFile()?.takeIf { it.exists() }?.let {
                    processor.setAudioProcess(it.exists(), it.absolutePath, 10f, 1)
                    return@run
                }
                    ?: run {
                        LogUtils.debug("ALBUM_PROCESS", "No wind model bin file found in assets")
                        processor.setAudioProcess(false, "", 0f, 0)
                    }
            }

        // FrameInterval
        val frameInterval = OrangeCenter.Standard.getConfigWithDefault("wow_album_algo_process", "eisProgressInterval", "0")
            .toIntOrNull() ?: 0
        LogUtils.debug("ALBUM_PROCESS", "AlgoProcess setFrameInterval: $frameInterval")
        // A non-numeric eisProgressInterval value falls back to 0.
        processor.setFrameInterval(frameInterval)

        // Build process parameters
        val params = ProcessParams.Builder().run {
            setInputPath(model.input.path)
            setOutputPath(model.output!!.absolutePath)
            setToken(model.input.name)
            build()
        }

        // Registered under the same token that goes into ProcessParams, so the listener can
        // complete this deferred for this input. It is unregistered in finally.
        val deferredResult = CompletableDeferred<ProcessResult>()
        val token = model.input.name
        listener?.let {
            it.register(token, deferredResult)
        }
        val timeTracker = VideoProcessTimeTracker()

        val pauseProcessingEnabled = OrangeCenter.Standard.getConfigWithDefault(
            "wow_album_algo_process",
            "pauseProcessing",
            "1"
        ) == "1";
        // Started before process and stopped in finally. Its actions go through the processor
        // field, so they become no-ops once releaseProcessor has run.
        val decodeController = if (pauseProcessingEnabled) {
            VideoDecodeController().apply {
                start(
                    pauseAction = { this@VideoPipe.processor?.pauseDecode() },
                    resumeAction = { this@VideoPipe.processor?.resumeDecode() }
                )
            }
        } else null

        // Started before process, so both stop calls measure from the same point. stop returns the
        // per-scene map that totalCostMs reads.
        timeTracker.start()
        try {
            LogUtils.debug("ALBUM_PROCESS", "Start processing video: ${model.input.name}")
            // Only starts processing; the result arrives through the registered deferred.
            processor.process(params)

            // Pass decodeController to monitor timeout with pause support
            val result = if (pauseProcessingEnabled) {
                // Manual timeout monitoring with pause support
                monitorTimeoutAndCompletion(deferredResult, decodeController, timeoutMs)
            } else {
                // Standard timeout using withTimeout
                withTimeout(timeoutMs) {
                    deferredResult.await()
                }
            }

            val sceneCost = timeTracker.stop()
            val totalCost = sceneCost.totalCostMs(pauseProcessingEnabled)
            trackAlgoSuccess(model, totalCost)
            LogUtils.debug("ALBUM_PROCESS", "Video processing completed in ${totalCost}ms for: ${model.input.name}")
            // Replaces the result's cost with the summed scene costs and attaches the map itself.
            return result.copy(costTimeMs = totalCost, sceneCosts = sceneCost)
        } catch (e: Exception) {
            val sceneCost = timeTracker.stop()

            // 出现主动取消时，立即传递给pipeline
            if (e is ProcessPipeline.ProcessCancellation) {
                deferredResult.cancel(e)
                // Releasing here means the next video starts with a new processor and listener
                // instead of the one that was cancelled.
                releaseProcessor(token)
                throw e
            }

            val costTime = sceneCost.totalCostMs(pauseProcessingEnabled)
            when (e) {
                is TimeoutCancellationException, is VideoProcessTimeoutException -> {
                    LogUtils.error("ALBUM_PROCESS", e.message)
                    // Both kinds of timeout discard the processor so that a stalled instance is
                    // not reused; other errors keep it for the next video.
                    releaseProcessor(token)
                }

                else -> {
                    LogUtils.error("ALBUM_PROCESS", "Video processing failed after ${costTime}ms for: ${model.input.name}, error: $e")
                }
            }
            trackAlgoFailed(model, costTime)

            // Fallback: the first MP4 in the input directory becomes the output. Without one, a
            // new Exception replaces the original error.
            copyMp4ToOutput(model) ?: run {
                throw Exception("MP4文件不存在")
            }

            // 读取traceid
            var traceId: String? = null
            try {
                // Read from the input directory. Any read or parse error only logs and leaves
                // traceId null.
                val cfgFile = File(model.input.path, "screen_recording.cfg")
                if (cfgFile.exists() && cfgFile.canRead()) {
                    LogUtils.debug("ALBUM_PROCESS", "screen_recording.cfg exists")
                    val content = JSON.parseObject(String(Files.readAllBytes(cfgFile.toPath())))
                    traceId = content?.getString("trace_id")
                }
            } catch (e: Exception) {
                LogUtils.error("ALBUM_PROCESS", "parse screen_recording.cfg error: $e")
            }

            // 获取输出视频时长，如果无法获取则抛出异常
            val videoInfo = VideoUtils.getVideoInfo(model.output!!.absolutePath) ?: throw e

            // Duration and frame count come from the copied fallback file, not from the processor.
            val outputInfo = OutputFileInfo(
                videoInfo.durationSec,
                videoInfo.frameCount,
                traceId
            )

            // 构造快速失败结果
            val fastFailResult = ProcessResult(
                token = model.input.name,
                outputFile = outputInfo,
                resultCode = 1000,
                message = "APP保底逻辑 - ${e.message}",
                costTimeMs = maxOf(costTime, timeoutMs),
                sceneCosts = sceneCost
            )

            // resultCode 1000 marks the fallback. costTimeMs is never below timeoutMs, so a
            // failure after 5,000 ms still reports 1,200,000 ms.
            return fastFailResult
        } finally {
            // Runs on every exit, including the rethrows above. After releaseProcessor the
            // listener is null, so the unregister call is skipped.
            decodeController?.stop()
            listener?.unregister(token)
        }
    }

    /**
     * Unregisters the token before quitting, then drops both references so that getProcessor
     * builds a new pair.
     */
    private fun releaseProcessor(token: String) {
        listener?.unregister(token)
        processor?.quit(false)
        listener = null
        processor = null
    }

    /**
     * Writes the result of one input directory into baseOutputPath/<input name>. It returns a copy
     * of the input with output and extras set, or reports the failure and rethrows.
     */
    suspend fun process(input: AlgoModel): AlgoModel {
        // check output
        val outputDir = File(input.baseOutputPath, input.input.name)
        outputDir.mkdirs()
        // Formatted with Locale.US. The MP4 and the thumbnail share this
        // VID_<date>_<time>_<millis> name.
        val time = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(input.timestamp)
        val thumbnailFile = File(outputDir, "VID_${time}_thumbnail.jpg")
        val mp4File = File(outputDir, "VID_${time}.mp4")
        // Removes any earlier output at this path, so the exists check after processing reflects
        // only this run.
        mp4File.deleteRecursivelyIfExists()
        // newInput passes this output path to processVideo; its fallback copy writes to the same
        // file.
        val newInput = input.copy(output = mp4File)

        val dataPath = input.baseOutputPath + "/screen_recording.data"
        val cfgPath = input.baseOutputPath + "/screen_recording.cfg"

        // check video processed
        val dataFile = File(dataPath)

        val hasDataExists = dataFile.exists() && dataFile.canRead()

        val hasVideoInfo = hasDataExists && VideoUtils.getVideoInfo(dataPath) != null

        val hasCfgExists = hasVideoInfo && File(cfgPath).exists()

        try {
            // handle
            val model = processVideo(newInput)

            val originalFile = newInput.output!!
            // Covers a result that has no written file. The exception carries the processor's code
            // and message into the catch below.
            if (!originalFile.exists()) {
                LogUtils.error("ALBUM_PROCESS", "original file not exists")
                throw ProcessFailureException(model.token, model.resultCode, model.message ?: "")
            }

            val thumbnailBitmap = VideoUtil.getVideoThumbnailFromPath(
                originalFile.absolutePath
            )
            if (thumbnailBitmap == null) {
                LogUtils.error("ALBUM_PROCESS", "Get thumbnail bitmap failed: $thumbnailFile")
                // copy original thumbnail
                val originalThumbnail = input.input.listFiles()?.find { it.name.endsWith("_pic.jpg") }
                if (originalThumbnail != null && originalThumbnail.exists()) {
                    originalThumbnail.copyTo(thumbnailFile, true)
                    LogUtils.debug("ALBUM_PROCESS", "Copy thumbnail file success: $thumbnailFile")
                } else {
                    LogUtils.warn("ALBUM_PROCESS", "Original thumbnail not exists")
                }
            } else {
                LogUtils.debug("ALBUM_PROCESS", "Get thumbnail bitmap success: $thumbnailFile")
                val bitmapPath = VideoUtil.saveBitmapToStorage(thumbnailBitmap, thumbnailFile.absolutePath)
                if (bitmapPath != null) {
                    LogUtils.debug("ALBUM_PROCESS", "Save thumbnail file success: $thumbnailFile")
                }
            }

            // update media model
            val extras = mutableMapOf<String, Any>(
                "thumbnail" to thumbnailFile.absolutePath
            )

            var duration = 0f
            model.outputFile?.let {
                LogUtils.debug(
                    "ALBUM_PROCESS",
                    "VideoPipe using outputInfo: ${it.toDebugString()} for token: ${model.token}"
                )
                duration = it.durationSec.toFloat()
                // fps is frames divided by seconds, rounded. For example, 300 frames over 10.0 s
                // gives 30, and a zero duration gives 0 without dividing.
                extras["fps"] = if (duration > 0) round(it.frameCount / duration).toLong() else 0L
                extras["duration"] = it.durationSec.toFloat()
            }

            // track
            sendSLS(
                MediaModel.Type.Video,
                0,
                model.message ?: "",
                model.resultCode,
                "${input.input.absolutePath}",
                input.mediaInfo,
                model.costTimeMs?.let { it / 1000f } ?: 0f,
                duration,
                // SLS监控分析字段
                model.outputFile?.screenStatus ?: 0,
                model.outputFile?.screenInputCheckMsg,
                model.outputFile?.screenTraceId,
                model.sceneCosts,
                model.outputFile?.decodedFrameCount,
                model.outputFile?.encodedFrameCount,
                model.outputFile?.frameCount,
                model.outputFile?.outputFrameCount
            )

            // 发送屏幕内容分析监控点
            model.outputFile?.let { outputFileInfo ->
                if (outputFileInfo.screenProcessResult != null) {
                    // 解析屏幕内容分析结果
                    val screenResultList = try {
                        // Parsed as a JSON list. A parse failure gives an empty list, so no screen
                        // events are sent.
                        JSON.parseObject<List<ScreenProcessResult>>(
                            outputFileInfo.screenProcessResult,
                            object : TypeReference<List<ScreenProcessResult>>() {}.type
                        ) as List<ScreenProcessResult>
                    } catch (e: Exception) {
                        LogUtils.error("ALBUM_PROCESS", "Parse screenProcessResult failed=${e}")
                        emptyList()
                    }

                    // 逐一发送每个类型的结果
                    screenResultList.forEach { item ->
                        sendScreenSLS(
                            MediaModel.Type.Video,
                            0,
                            item.resultCode,
                            item.resultMsg,
                            outputFileInfo.screenStatus,
                            outputFileInfo.screenInputCheckMsg,
                            outputFileInfo.screenTraceId,
                        )
                    }
                }
            }

            // return
            return newInput.copy(
                extras = extras
            )
        } catch (e: Exception) {
            // Catches failures from processVideo and from the steps above, including
            // ProcessCancellation, which is reported like any other error before being rethrown.
            LogUtils.error("ALBUM_PROCESS", "AlgoProcess process video error: ${e.stackTraceToString()}")

            var errorMsg = e.message ?: ""
            // Stays -1 unless the error is a ProcessFailureException, whose own code and message
            // are reported instead.
            var errorCode = -1
            if (e is ProcessFailureException) {
                errorCode = e.errorCode
                errorMsg = e.errorMsg
            }

            // Reported with status 1, zero cost and the media info's own duration; the exception
            // is then rethrown to the caller.
            sendSLS(
                MediaModel.Type.Video,
                1,
                errorMsg,
                errorCode,
                "${input.input.absolutePath}",
                input.mediaInfo,
                0.0f,
                input.mediaInfo.duration,
            )
            throw e
        }
    }
}
