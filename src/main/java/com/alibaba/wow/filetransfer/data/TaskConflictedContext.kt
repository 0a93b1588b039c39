/*
 * Describes a conflict between a newly started task and one already running, together with a
 * message and a task name. Each field maps to the JSON key of the same name.
 */
package com.alibaba.wow.filetransfer.data

import androidx.annotation.Keep
import com.alibaba.fastjson2.annotation.JSONField

@Keep
data class TaskConflictedContext(

    /**
     * 新发起的任务
     */
    @JSONField(name = "ingoingTask")
    val ingoingTask: String?,


    /**
     * 正在进行的任务
     */
    @JSONField(name = "ongoingTask")
    val ongoingTask: String?,

    /**
     * 消息
     */
    @JSONField(name = "msg")
    val msg: String?,

    /**
     * 任务名
     */
    @JSONField(name = "taskName")
    val taskName: String?
)
