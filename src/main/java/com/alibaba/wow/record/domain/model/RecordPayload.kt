/*
 * Parameters for a recording task: an optional task link id, an offline flag and a task code.
 */
package com.alibaba.wow.record.domain.model

import androidx.annotation.Keep
import com.alibaba.wow.record.infra.RecordUtils

/**
 * 录音任务参数
 */
@Keep
data class RecordPayload(
    val extensions: Extensions?,
    val isOffLine: Boolean = false,
    val code: String? = "wow_record"
) {
    @Keep
    data class Extensions(
        val taskLinkId: String? // 任务链接ID
    )

    companion object {
        /**
         * 创建默认任务参数
         */
        fun createDefault(): RecordPayload {
            // The default payload is marked offline, gets a freshly generated link id, and keeps
            // the default code "wow_record".
            return RecordPayload(
                extensions = Extensions(taskLinkId = RecordUtils.generateDefaultId()),
                isOffLine = true,
            )
        }
    }
}
