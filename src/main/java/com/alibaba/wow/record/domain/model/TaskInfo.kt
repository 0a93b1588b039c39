package com.alibaba.wow.record.domain.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * WOW 录音任务信息
 */
@Keep
data class TaskInfo(
    val code: String?,

    /**
     * 任务上下文描述
     */
    val context: String?,

    /**
     * 是否由本端发起的任务
     * true=本端发起, false=由其它端发起
     */
    val isCurrent: Boolean,

    /**
     * 任务退出原因
     */
    val reason: String?,

    /**
     * 任务是否正在进行中
     */
    val running: Boolean,

    /**
     * 交互任务状态
     */
    @JSONField(name = "status")
    val taskStatus: TaskStatus
)
