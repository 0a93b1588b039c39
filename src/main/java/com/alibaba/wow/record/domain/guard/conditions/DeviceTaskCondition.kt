/*
 * Decides whether recording may start by checking the device for a conflicting interaction task.
 * Each call to check asks the device task checker for the pending interaction once. A missing
 * answer gives a final block that does not notify the device. An answer that disallows starting
 * gives a retryable block that notifies the device. Priority 0 is the lowest value given by the
 * start conditions here.
 */
package com.alibaba.wow.record.domain.guard.conditions

import com.alibaba.wow.record.domain.guard.CheckPhase
import com.alibaba.wow.record.domain.guard.CheckResult
import com.alibaba.wow.record.domain.guard.IDeviceTaskChecker
import com.alibaba.wow.record.domain.guard.IStartCondition
import com.taobao.tao.log.TLog

/**
 * 设备侧任务检查条件
 * 
 * 功能：
 * 1. 检查设备是否有其他正在进行的交互任务
 * 2. 通过 AgentRuntime 的 catStartTask 进行检查
 * 
 * @property deviceTaskChecker 设备端交互检查接口
 */
class DeviceTaskCondition(
    private val deviceTaskChecker: IDeviceTaskChecker
) : IStartCondition {
    
    companion object {
        private const val TAG = "AIRecord"
    }
    
    override val name = "DeviceTaskCondition"
    override val priority = 0
    
    /**
     * The needNotifyDevice flag in each result is fixed by the case that is hit. It is not taken
     * from the notifyDevice argument.
     */
    override fun check(notifyDevice: Boolean): CheckResult {
        val info = deviceTaskChecker.getPendingInteraction()
        
        // A null answer is treated as a failed check rather than as "no conflict", so recording
        // never starts when the device cannot be queried.
        if (info == null) {
            TLog.logw(TAG, "Guard", "DeviceTaskCondition: catStartTask 返回 null")
            return CheckResult.Blocked(
                conditionName = name,
                phase = CheckPhase.PRE_START,
                errorCode = 1,
                userMessage = "设备任务检查失败",
                willRetry = false,
                needNotifyDevice = false
            )
        }
        
        // A conflict is retryable. The device's own description becomes the user message, with a
        // generic text when that description is null.
        if (!info.isCanStart) {
            TLog.logw(TAG, "Guard", "DeviceTaskCondition: 设备任务冲突 -> ${info.recommandDesc}, canStart=false")
            return CheckResult.Blocked(
                conditionName = name,
                phase = CheckPhase.PRE_START,
                errorCode = 1,
                userMessage = info.recommandDesc ?: "设备任务冲突",
                willRetry = true,  // 可以重试
                needNotifyDevice = true
            )
        }
        
        return CheckResult.Pass
    }
}
