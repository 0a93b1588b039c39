/*
 * Routes each AlgoModel to an image or video pipe according to its media type, and returns that
 * pipe's result. Any other type is logged and passed back unprocessed. Both pipes are built once
 * from the same dump and log paths. The two setters push new paths into both pipes.
 */
package com.alibaba.wow.album.process.algo

import com.sytara.algoprocessor.core.processor.BaseProcessor
import com.alibaba.wow.album.process.AsyncPipe
import com.alibaba.wow.album.process.model.AlgoModel
import com.alibaba.wow.album.process.model.MediaModel
import com.alibaba.wow.baseutil.utils.LogUtils

class AlgoProcessPipe(
    baseDumpPath: String? = null,
    baseLogPath: String? = null,
) : AsyncPipe<AlgoModel, AlgoModel> {

    private val imagePipe = ImagePipe(baseDumpPath, baseLogPath)
    private val videoPipe = VideoPipe(baseDumpPath, baseLogPath)

    init {
        LogUtils.d("ALBUM_PROCESS", "Algo version: ${BaseProcessor.getVersion()}")
    }

    override suspend fun process(input: AlgoModel): AlgoModel {
        LogUtils.d("ALBUM_PROCESS", "Ready to process $input")
        return when (input.type) {
            MediaModel.Type.Image -> imagePipe.process(input)
            MediaModel.Type.Video -> videoPipe.process(input)
            else -> {
                LogUtils.e("ALBUM_PROCESS", "Unsupported type: ${input.type}")
                // Unsupported types get no processing: the caller receives a copy built with the
                // same input instead of an exception.
                input.copy(input = input.input)
            }
        }
    }

    fun setDumpPath(dumpPath: String?) {
        imagePipe.dumpPath = dumpPath
        videoPipe.baseDumpPath = dumpPath
    }

    fun setLogPath(logPath: String?) {
        imagePipe.logPath = logPath
        videoPipe.baseLogPath = logPath
    }

}
