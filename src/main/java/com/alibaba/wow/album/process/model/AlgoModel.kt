/*
 * Immutable description of one file's algorithm step: the task and file IDs, the input and
 * optional output files, the upload base path, the media type and info, and extra values read
 * through the key constants below.
 */
package com.alibaba.wow.album.process.model

import androidx.annotation.Keep
import java.io.File

@Keep
data class AlgoModel(
    val taskId: String, // 任务ID
    val key: String, // 单文件ID
    val input: File, // 输入路径
    val output: File? = null, // 输出路径
    val extras: Map<String, Any> = mapOf(), //算法阶段需要的额外信息
    val baseOutputPath: String, //基础上传路径
    val type: MediaModel.Type, //文件类型
    val algo: String? = "", // 算法
    val timestamp: Long, //时间戳
    val mediaInfo: MediaInfo
) {
    /**
     * These are keys for extras, whose values are typed Any, so readers must cast them.
     */
    companion object {
        const val EXTRA_VID_DURATION = "duration" // 视频时长
        const val EXTRA_VID_FPS = "fps"
        const val EXTRA_ROLL = "roll"
        const val EXTRA_ROLL_PERSPECTIVE = "roll_perspective"
        const val EXTRA_VID_THUMBNAIL = "thumbnail"
    }

    /**
     * Prints only the file names and leaves out baseOutputPath and mediaInfo, which keeps log
     * lines short.
     */
    override fun toString(): String {
        return "AlgoModel(taskId=$taskId, key=$key, input=${input.name}, output=${output?.name}, " +
                "extras=$extras, type=$type, algo=$algo, timestamp=$timestamp)"
    }
}
