/*
 * Describes one file to decompress within a task: its key, its input file and an optional output
 * file.
 */
package com.alibaba.wow.album.process.model

import androidx.annotation.Keep
import java.io.File

@Keep
data class DecompressModel(
    val taskId: String, // 任务ID
    val key: String, // 单文件ID
    val input: File, // 输入路径
    val output: File? = null, // 输出路径
) {
    /**
     * Logs only the file names, not full paths.
     */
    override fun toString(): String {
        return "DecompressModel(taskId=$taskId, key=$key, input=${input.name}, output=${output?.name})"
    }
}
