/*
 * Pipeline stage that turns an archive file in a DecompressModel into an extracted directory,
 * handing the extraction to DecompressorProxy and reporting timing and size through log lines and
 * tracking events. A missing input passes through unchanged, and a directory counts as already
 * extracted, so only regular files reach the decompressor. A blank path from the proxy counts as
 * failure, but in both cases the returned model's output is built from that path.
 */
package com.alibaba.wow.album.process.decompress

import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.album.process.AsyncPipe
import com.alibaba.wow.album.process.model.DecompressModel
import com.alibaba.wow.baseutil.document.FileUtils
import com.alibaba.wow.baseutil.utils.LogUtils
import java.io.File

class DecompressPipe : AsyncPipe<DecompressModel, DecompressModel> {
    /**
     * Created with its default DecompressorImpl, so the zip extraction logic lives there.
     */
    private val proxy = DecompressorProxy()

    override suspend fun process(input: DecompressModel): DecompressModel {
        if (!input.input.exists()) {
            LogUtils.d("ALBUM_PROCESS", "${input.input.name} does not exist")
            return input
        }
        if (input.input.isDirectory) {
            LogUtils.d("ALBUM_PROCESS", "${input.input.name} is a directory")
            // A directory needs no extraction, so it becomes its own output.
            return input.copy(output = input.input)
        }
        LogUtils.d("ALBUM_PROCESS", "ready to decompress $input")
        // Names starting with VID_ are tagged as video and everything else as image, e.g.
        // VID_1.zip gives video and IMG_1.zip gives image.
        val type = if (input.input.name.startsWith("VID_")) "video" else "image"
        UTrackEventTool.sendCustomEventWithParams(
            "album_process", "unzip_start", "a21i1n.26180038.0.0.22307ac1uhARgg",
            mutableMapOf("type" to type)
        )
        val startTime = System.currentTimeMillis()
        // Suspends until extraction ends; for /a/VID_1.zip the result is /a/VID_1 on success or a
        // blank string on failure.
        val path = proxy.decompress(input.input.path)
        // Elapsed wall-clock milliseconds, sent in both the success and the failure event.
        val costTime = System.currentTimeMillis() - startTime
        if (path.isNotBlank()) {
            LogUtils.d(
                "ALBUM_PROCESS",
                "decompressFile(${input.input.name}, ${FileUtils.getFileSize(input.input)}) success, cost: ${costTime}ms"
            )
            UTrackEventTool.sendCustomEventWithParams(
                "album_process",
                "unzip_success",
                "a21i1n.26180038.0.0.22307ac1uhARgg",
                mutableMapOf(
                    "type" to type,
                    "fileSize" to FileUtils.getFileSize(input.input).toString(),
                    "duration" to costTime.toString()
                )
            )
        } else {
            LogUtils.d(
                "ALBUM_PROCESS",
                "decompressFile(${input.input.name}, ${FileUtils.getFileSize(input.input)}) failed, cost: ${costTime}ms"
            )
            UTrackEventTool.sendCustomEventWithParams(
                "album_process",
                "unzip_failed",
                "a21i1n.26180038.0.0.22307ac1uhARgg",
                mutableMapOf(
                    "type" to type,
                    "fileSize" to FileUtils.getFileSize(input.input).toString(),
                    "duration" to costTime.toString()
                )
            )
        }
        // The model's output points to the extracted directory; its input stays the archive.
        return input.copy(output = File(path))
    }
}
