/*
 * Links a task id and key to its output file with extra values; printing shows only the file's
 * name, not its path.
 */
package com.alibaba.wow.album.process.model

import androidx.annotation.Keep
import java.io.File

@Keep
data class ResultModel(
    val taskId: String,
    val key: String,
    val output: File,
    val extras: Map<String, Any> = mapOf()
) {
    override fun toString() =
        "ResultModel(taskId=$taskId, key=$key, output=${output.name}, extras=$extras)"
}
