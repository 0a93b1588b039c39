/*
 * Holds one task-conflict record read by fastjson2, with each JSON key bound to the same-named
 * property; only code must be present.
 */
package com.alibaba.wow.filetransfer.data

import androidx.annotation.Keep
import com.alibaba.fastjson2.annotation.JSONField

@Keep
data class TaskConflictedInfo(
        @JSONField(name = "code")
        val code: String,
        @JSONField(name = "context")
        val context: String?,
        @JSONField(name = "isCurrent")
        val isCurrent: Boolean?,
        @JSONField(name = "reason")
        val reason: String?,
        @JSONField(name = "running")
        val running: Boolean?,
        @JSONField(name = "status")
        val status: String?
)
