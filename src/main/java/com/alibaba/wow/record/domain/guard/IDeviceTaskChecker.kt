package com.alibaba.wow.record.domain.guard

import com.alibaba.wow.agentRuntime.interaction.InteractionInfo

/**
 * 设备端任务状态检查器接口
 */
interface IDeviceTaskChecker {

    /** 当前待处理的交互任务，null 表示没有 */
    fun getPendingInteraction(): InteractionInfo?
}
