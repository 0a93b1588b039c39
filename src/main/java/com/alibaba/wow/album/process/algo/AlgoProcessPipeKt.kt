/*
 * Helpers shared by the processing pipes. Two functions report a run's outcome to the remote log
 * service, and both skip this in debug builds. Two more send success or failure tracking events.
 * The rest pick files out of an unzipped capture directory or delete a path. The remote log
 * service is looked up once, on first use, and then reused.
 */
@file:JvmName("AlgoProcessPipeKt")

package com.alibaba.wow.album.process.algo

import com.sytara.algoprocessor.core.processor.BaseProcessor
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.album.process.model.AlgoModel
import com.alibaba.wow.album.process.model.MediaInfo
import com.alibaba.wow.album.process.model.MediaModel
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.RemoteLogService
import com.alibaba.wow.router.OService
import java.io.File

/**
 * Yields null when the file is missing. Otherwise it returns deleteRecursively's result, which is
 * false if any part could not be deleted.
 */
fun File.deleteRecursivelyIfExists(): Boolean? {
    return takeIf { it.exists() }?.deleteRecursively()
}

/**
 * Lazy, so the service lookup happens on the first getRemoteLogService call rather than when the
 * file loads; every later call gets the same instance.
 */
private val remoteLogService = lazy { OService.getService(RemoteLogService::class.java) }

fun getRemoteLogService(): RemoteLogService = remoteLogService.value

fun sendSLS(
    type: MediaModel.Type,
    code: Int,
    errorMsg: String,
    errorCode: Int,
    filePath: String,
    fileInfo: MediaInfo?,
    processCost: Float,
    duration: Float? = null,
    screenStatus: Int? = 0,
    screenInputCheckMsg: String? = null,
    screenTraceId: String? = null,
    sceneCosts: Map<String, Float>? = null,
    decodedFrameCount: Int? = null,
    encodedFrameCount: Int? = null,
    inputFrameCount: Int? = null,
    outputFrameCount: Int? = null,
) {
    // Debug builds log locally and return before any file is read or any event is built.
    if (WowApp.isDebug()) {
        LogUtils.d("ALBUM_PROCESS", "Do not send SLS in debug mode")
        return
    }

    val event = when (type) {
        MediaModel.Type.Image -> "imageProcess"
        MediaModel.Type.Video -> "videoProcess"
        MediaModel.Type.Unknown -> "unknown"
    }
    val file = File(filePath)
    val files = arrayListOf<String>()
    var nv12txt = ""
    // A directory reports the name of every entry, and if listFiles returns null the list stays
    // empty. Any other path, whether or not it exists, reports only its own name.
    if (file.isDirectory) {
        file.listFiles()?.forEach { traceFile ->
            files.add(traceFile.name)
            // If several entries end in .nv12.txt, each one overwrites nv12txt, so the last one in
            // listing order is the one sent.
            if (traceFile.name.endsWith(".nv12.txt")) {
                // 读取文件内容，限制长度
                nv12txt = if (traceFile.length() <= 1024) {
                    traceFile.readText()
                } else {
                    LogUtils.w("ALBUM_PROCESS", "nv12.txt file too large: ${traceFile.length()} bytes, reading first 1024 characters")
                    traceFile.inputStream().use { input ->
                        val buffer = ByteArray(1024)
                        // One read call fills at most 1024 bytes. A 5000-byte file therefore
                        // contributes only that first chunk, decoded with the platform charset.
                        val bytesRead = input.read(buffer)
                        String(buffer, 0, bytesRead)
                    }
                }
            }
        }
    } else {
        files.add(file.name)
    }
    // errorCode goes into args under "error", while code and errorMsg are passed to send
    // separately. If sceneCosts is null, or lacks a key, that cost is sent as null.
    val args = mutableMapOf(
        "error" to errorCode,
        "filePath" to filePath,
        "fileInfo" to fileInfo,
        "files" to files,
        "nv12txt" to nv12txt,
        "processCost" to processCost,
        "duration" to duration,
        "zkVer" to BaseProcessor.getAlgoProcessorVersion(),
        "spgVer" to BaseProcessor.getSgpVersion(),
        "screenStatus" to screenStatus,
        "screenInputCheckMsg" to screenInputCheckMsg,
        "screenTraceId" to screenTraceId,
        "fgCost" to sceneCosts?.get("fgCost"),
        "bgBtOnCost" to sceneCosts?.get("bgBtOnCost"),
        "bgBtOffCost" to sceneCosts?.get("bgBtOffCost"),
        "decodeFrameCount" to decodedFrameCount,
        "encodeFrameCount" to encodedFrameCount,
        "inputFrameCount" to inputFrameCount,
        "outputFrameCount" to outputFrameCount,
    )
    LogUtils.d("ALBUM_PROCESS", "sendSLS: event=${event},code=${code},errorMsg=${errorMsg},args=${args}")
    getRemoteLogService().send(
        "WowAlgoProcessor",
        event,
        code,
        errorMsg,
        args
    )
}

/**
 * Uses the same debug skip and type-to-event mapping as sendSLS, but for screen results only. No
 * files are read, and resultMsg serves both as the message passed to send and as an arg.
 */
fun sendScreenSLS(
    type: MediaModel.Type,
    code: Int,
    resultCode: Int,
    resultMsg: String,
    screenStatus: Int? = 0,
    screenInputCheckMsg: String? = null,
    screenTraceId: String? = null,
) {
    if (WowApp.isDebug()) {
        LogUtils.d("ALBUM_PROCESS", "Do not send SLS in debug mode")
        return
    }

    val event = when (type) {
        MediaModel.Type.Image -> "imageScreenProcess"
        MediaModel.Type.Video -> "videoScreenProcess"
        MediaModel.Type.Unknown -> "unknown"
    }
    val args = mutableMapOf<String, Any?>(
        "resultCode" to resultCode,
        "resultMsg" to resultMsg,
        "screenStatus" to screenStatus,
        "screenInputCheckMsg" to screenInputCheckMsg,
        "screenTraceId" to screenTraceId,
    )
    LogUtils.d("ALBUM_PROCESS", "sendScreenSLS: event=${event},code=${code},errorMsg=${resultMsg},args=${args}")
    getRemoteLogService().send(
        "WowAlgoProcessor",
        event,
        code,
        resultMsg,
        args
    )
}

/**
 * trackAlgoFailed and trackAlgoSuccess send identical parameters and differ only in the event
 * name. Duration is turned into a string and a null algo becomes an empty string, so every value
 * is a non-null String.
 */
fun trackAlgoFailed(model: AlgoModel, duration: Long) {
    UTrackEventTool.sendCustomEventWithParams(
        "album_process",
        "algo_failed",
        "a21i1n.26180038.0.0.22307ac1uhARgg",
        mutableMapOf(
            "type" to model.type.name,
            "duration" to duration.toString(),
            "algo" to (model.algo ?: "")
        )
    )
}

fun trackAlgoSuccess(model: AlgoModel, duration: Long) {
    UTrackEventTool.sendCustomEventWithParams(
        "album_process",
        "algo_success",
        "a21i1n.26180038.0.0.22307ac1uhARgg",
        mutableMapOf(
            "type" to model.type.name,
            "duration" to duration.toString(),
            "algo" to (model.algo ?: "")
        )
    )
}

/**
 * Extensions are compared in lower case, but the _pic.jpg suffix check is case-sensitive. For
 * example, given [x_pic.jpg, x.heic, x.mp4], the original is x.heic, the fallback is x_pic.jpg,
 * and findPipelineInput returns x_pic.jpg. With neither image present, it would fall back to
 * x.mp4.
 */
private val ORIGINAL_IMAGE_EXTENSIONS = setOf("heic", "jpg", "jpeg")

/** The full-size image of an unzipped capture: a HEIC or JPEG that is not the "_pic.jpg" preview. */
fun Array<File>.findOriginalImage(): File? =
    firstOrNull { it.isFile && it.extension.lowercase() in ORIGINAL_IMAGE_EXTENSIONS && !it.name.endsWith("_pic.jpg") }

/** The preview image ("_pic.jpg") that stands in when the original cannot be used. */
fun Array<File>.findFallbackImage(): File? = firstOrNull { it.isFile && it.name.endsWith("_pic.jpg") }

/** The file that shows an unzipped capture before processing: its preview, else the original image, else its video. */
fun findPipelineInput(files: Array<File>): File? =
    files.findFallbackImage() ?: files.findOriginalImage() ?: files.firstOrNull { it.isFile && it.extension.equals("mp4", true) }
