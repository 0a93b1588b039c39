/*
 * Runs one album image through a lazily created image processor and waits for its asynchronous
 * result, then makes sure a JPEG exists at the expected output path. process builds the main, roll
 * and roll_perspective output paths and calls processImage. processImage sets per-image dump and
 * log folders, registers a CompletableDeferred with the shared listener under the input's name,
 * starts processing and waits up to 15 minutes. If the main output is still missing, process
 * copies the original image or converts a HEIC original to JPEG; if neither works, it reports the
 * failure and throws. The processor and listener are shared state: they are created together and
 * dropped together after a timeout or cancellation.
 */
package com.alibaba.wow.album.process.algo

import com.sytara.algoprocessor.core.data.ScreenProcessResult
import com.sytara.algoprocessor.core.processor.ImageProcessor
import com.sytara.algoprocessor.core.processor.ProcessParams
import com.sytara.algoprocessor.core.utils.FileUtil
import com.sytara.algoprocessor.core.utils.HeicDecoder
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.alibaba.wow.album.process.ProcessPipeline
import com.alibaba.wow.album.process.model.AlgoModel
import com.alibaba.wow.album.process.model.MediaModel
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The constructor arguments only seed dumpPath and logPath; both can be changed later and are read
 * on each processImage call.
 */
class ImagePipe(
    baseDumpPath: String? = null,
    baseLogPath: String? = null,
) {
    /**
     * Stays null until first use; releaseProcessor clears it so the next call builds a fresh
     * instance.
     */
    private var imageProcessor: ImageProcessor? = null
    /**
     * Always created and cleared together with imageProcessor, because the processor is
     * constructed with this exact instance.
     */
    private var listener: ReusableProcessorListener? = null

    /**
     * 每张图片的 dump 目录的根目录
     */
    var dumpPath: String? = baseDumpPath

    /**
     * 每张图片的日志目录的根目录
     */
    var logPath: String? = baseLogPath
    /**
     * Builds the listener before the processor, so tokens registered in processImage go to the
     * same listener the processor was given.
     */
    private fun obtainImageProcessor(): ImageProcessor {
        if (imageProcessor == null) {
            listener = ReusableProcessorListener()
            imageProcessor = ImageProcessor(WowApp.getApplication(), listener!!)
        }
        return imageProcessor!!
    }

    /**
     * Decodes HEIC to NV21, checks the buffer size against the requested dimensions, then encodes
     * and writes a JPEG; any failure returns false instead of throwing an IOException.
     */
    private fun convertHeicToJpeg(heicPath: String, outputPath: String, outputWidth: Int, outputHeight: Int): Boolean {
        val data = HeicDecoder.decodeHeicToNV21(heicPath, 0, 0, 0, 0)
        if (data == null) {
            LogUtils.d("ALBUM_PROCESS", "decode HEIC failed: data null")
            return false
        }
        // NV21 holds a full-size Y plane plus interleaved VU at quarter size, i.e. 1.5 bytes per
        // pixel. For 4000x3000 that is 18,000,000 bytes. With width or height 0 the expected size
        // is 0, so any decoded data is rejected.
        val expectedLength = outputWidth * outputHeight * 3 / 2
        if (data.size != expectedLength) {
            LogUtils.e("ALBUM_PROCESS", "NV21 length mismatch! expected=$expectedLength, real=${data.size}")
            return false
        }
        return try {
            // If toJpeg returns null, the result falls through to false.
            FileUtil.toJpeg(data, outputWidth, outputHeight)?.let {
                FileUtil.writeFully(it, outputPath)
                true
            } ?: false
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    private suspend fun processImage(model: AlgoModel): ProcessResult {
        // process always sets output, so this guard only trips for direct callers that pass a
        // model without one.
        if (model.output == null) {
            throw IllegalArgumentException("Output is null")
        }
        val extras = model.extras
        // Main output first, then extras whose keys are roll or roll_perspective, in the map's
        // order; mapOf keeps insertion order, so process gives main, roll, roll_perspective.
        val outputs = buildList {
            add(model.output!!.absolutePath)
            addAll(extras.filter {
                it.key == "roll" || it.key == "roll_perspective"
            }.map {
                it.value.toString()
            })
        }
        val processor = obtainImageProcessor()
        dumpPath?.let {
            // Each image gets its own dump subfolder, named after the input's name.
            val file = File(it, model.input.name)
            if (!file.exists()) file.mkdirs()
            LogUtils.d("ALBUM_PROCESS", "AlgoProcess setDump: ${file.absolutePath}")
            processor.setDump(file.path)
        }
        // 有 logPath 时日志写入每张图片的目录，否则不指定目录
        logPath?.let {
            val file = File(it, model.input.name)
            if (!file.exists()) file.mkdirs()
            processor.enableLog(
                3,
                2,
                0,
                3,
                file.absolutePath
            )
        } ?: processor.enableLog(
            2,
            1,
            0,
            3,
            null
        )
        // The token is the input name, the same key used for the listener registration below.
        val bundle = ProcessParams.Builder()
            .setInputPath(model.input.path)
            .setOutputPaths(outputs)
            .setToken(model.input.name)
            .build()

        val deferred = CompletableDeferred<ProcessResult>()
        val token = model.input.name
        // Registration happens before process(bundle), so a result that arrives immediately still
        // has a deferred waiting for it.
        listener?.register(token, deferred)
        val startTime = System.currentTimeMillis()
        return try {
            LogUtils.d("ALBUM_PROCESS", "Start processing image: ${model.input.name}")
            processor.process(bundle)
            // 900,000 ms is 15 minutes; when it runs out, withTimeout throws
            // TimeoutCancellationException, which the catch handles.
            val result = withTimeout(900_000L) {
                deferred.await()
            }
            val cost = System.currentTimeMillis() - startTime
            trackAlgoSuccess(model, cost)
            LogUtils.d("ALBUM_PROCESS", "Image processing completed in ${cost}ms for: ${model.input.name}")
            // Overwrites any cost in the result with the time measured here.
            result.copy(costTimeMs = cost)
        } catch (e: Exception) {
            // Cancellation is not treated as a failure: the deferred is cancelled, the processor
            // is torn down and the exception is rethrown without failure tracking.
            if (e is ProcessPipeline.ProcessCancellation) {
                deferred.cancel(e)
                releaseProcessor(token)
                throw e
            }
            val cost = System.currentTimeMillis() - startTime
            when (e) {
                is TimeoutCancellationException -> {
                    LogUtils.e("ALBUM_PROCESS", "Image processing timeout after ${cost}ms for: ${model.input.name}")
                    releaseProcessor(token)
                }

                else -> LogUtils.e("ALBUM_PROCESS", "Image processing failed after ${cost}ms for: ${model.input.name}, error: $e")
            }
            trackAlgoFailed(model, cost)
            // Failures become a result with resultCode -1 and no output file, rather than an
            // exception.
            ProcessResult(token = token, outputFile = null, resultCode = -1, message = e.message, costTimeMs = cost)
        } finally {
            // Runs on every path. After releaseProcessor the listener is already null, so this
            // does nothing.
            listener?.unregister(token)
        }
    }

    /**
     * Calls quit(false) on the processor and clears both fields, forcing obtainImageProcessor to
     * rebuild them.
     */
    private fun releaseProcessor(token: String) {
        listener?.unregister(token)
        imageProcessor?.quit(false)
        listener = null
        imageProcessor = null
    }

    suspend fun process(input: AlgoModel): AlgoModel {
        // 准备输出路径
        val outputDir = File(input.baseOutputPath, input.input.name).apply { mkdirs() }
        // The timestamp is formatted to milliseconds with Locale.US, so the digits are ASCII
        // whatever the device locale.
        val baseFileName = "IMG_" + SimpleDateFormat(
            "yyyyMMdd_HHmmss_SSS", Locale.US
        ).format(input.timestamp)
        // Old outputs are deleted first, so the exists() check below reflects only this run.
        val outputFile = File(outputDir, "$baseFileName.jpg").apply { deleteRecursivelyIfExists() }
        val rollOutputFile = File(outputDir, "${baseFileName}_roll.jpg").apply { deleteRecursivelyIfExists() }
        val rollPerspectiveOutputFile = File(outputDir, "${baseFileName}_roll_pitch.jpg").apply { deleteRecursivelyIfExists() }
        val newInput = input.copy(
            output = outputFile,
            extras = mapOf(
                "roll" to rollOutputFile.absolutePath,
                "roll_perspective" to rollPerspectiveOutputFile.absolutePath,
            )
        )
        // 调用图像处理，并处理异常
        val processResult = try {
            // processImage already turns most errors into a -1 result; this catch mainly covers
            // exceptions thrown before its try block, such as a null output.
            processImage(newInput)
        } catch (e: Exception) {
            LogUtils.e("ALBUM_PROCESS", "AlgoProcess process image error: $e")
            // 直接抛出 ProcessCancellation
            if (e is ProcessPipeline.ProcessCancellation) throw e
            ProcessResult(
                token = newInput.input.name,
                outputFile = null,
                resultCode = -1,
                message = e.message
            )
        }
        // 结果验证，outputFile 必须存在
        if (!newInput.output!!.exists()) {
            // Fallback ladder: copy a non-HEIC original as is; convert a HEIC original, then try a
            // fallback image; otherwise report and throw.
            LogUtils.e("ALBUM_PROCESS", "output file not exists: ${newInput.output}")
            // listFiles returns null when the input is not a readable directory, which leads to
            // the final failure branch.
            val imageFiles = input.input.listFiles()
            val originalImg = imageFiles?.findOriginalImage()
            if (imageFiles != null && originalImg != null) {
                if (originalImg.name.endsWith(".heic", true)) {
                    // Missing media dimensions become 0, which makes the NV21 length check fail
                    // and moves on to the fallback image.
                    if (!convertHeicToJpeg(originalImg.absolutePath, newInput.output!!.absolutePath, input.mediaInfo.width ?: 0, input.mediaInfo.height ?: 0)) {
                        LogUtils.e("ALBUM_PROCESS", "heicToJpg failed: $originalImg")
                        val fallbackImageFile = imageFiles.findFallbackImage()
                        if (fallbackImageFile != null) {
                            fallbackImageFile.copyTo(newInput.output!!)
                        } else {
                            // Code 1 marks a failed report; it carries the processor's message and
                            // resultCode before the exception ends the call.
                            sendSLS(
                                MediaModel.Type.Image,
                                1,
                                processResult.message ?: "Original image not exists",
                                processResult.resultCode,
                                input.input.absolutePath,
                                input.mediaInfo,
                                processCost = (processResult.costTimeMs ?: 0).toFloat() / 1000f,
                            )
                            throw IllegalArgumentException("Original image not exists")
                        }
                    } else {
                        LogUtils.d("ALBUM_PROCESS", "fallback heicToJpg success: $originalImg")
                    }
                } else {
                    originalImg.copyTo(newInput.output!!)
                    LogUtils.d("ALBUM_PROCESS", "fallback copyTo success: $originalImg")
                }
            } else {
                sendSLS(
                    MediaModel.Type.Image,
                    1,
                    processResult.message ?: "Original image not exists",
                    processResult.resultCode,
                    input.input.absolutePath,
                    input.mediaInfo,
                    processCost = (processResult.costTimeMs ?: 0).toFloat() / 1000f,
                )
                throw IllegalArgumentException("Original image not exists")
            }
        }
        LogUtils.i("ALBUM_PROCESS", "screenProcessResult info = ${processResult.outputFile?.screenProcessResult}")
        // Code 0 is sent whenever an output exists, including after a fallback; in that case
        // resultCode can still be -1 from the failed processing.
        sendSLS(
            MediaModel.Type.Image, 0,
            processResult.message ?: "",
            processResult.resultCode,
            input.input.absolutePath,
            input.mediaInfo,
            processCost = (processResult.costTimeMs ?: 0).toFloat() / 1000f,
            screenStatus = processResult.outputFile?.screenStatus ?: 0,
            screenInputCheckMsg = processResult.outputFile?.screenInputCheckMsg,
            screenTraceId = processResult.outputFile?.screenTraceId
        )

        if (processResult.outputFile?.screenProcessResult != null) {
            // screenProcessResult is parsed as a JSON array of ScreenProcessResult. A parse error
            // or a non-list value gives an empty list, so no screen reports are sent.
            val illegalityList: List<ScreenProcessResult> = try {
                (JSON.parseObject(
                    processResult.outputFile?.screenProcessResult,
                    object : TypeReference<List<ScreenProcessResult>>() {}.type
                ) as? List<ScreenProcessResult>
                    ?: emptyList())
            } catch (e: Exception) {
                LogUtils.e("ALBUM_PROCESS", "Failed to parse screenProcessResult= $e")
                emptyList()
            }
            // Sends one report per entry, each repeating the output file's shared status, check
            // message and trace id.
            illegalityList.forEach {
                sendScreenSLS(
                    type = MediaModel.Type.Image,
                    code = 0,
                    resultCode = it.resultCode,
                    resultMsg = it.resultMsg,
                    screenStatus = processResult.outputFile!!.screenStatus,
                    screenInputCheckMsg = processResult.outputFile!!.screenInputCheckMsg,
                    screenTraceId = processResult.outputFile!!.screenTraceId
                )
            }
        }

        // The returned model carries the main output path and both roll paths; only the main
        // output is checked to exist.
        return newInput
    }
}
