/*
 * Blocks recording from starting when the storage checker reports that storage is not available.
 * When the caller asks for it, a popup is also shown. The popup and the blocked result share the
 * status message and code 3. This condition has priority 100, compared with 0 for the device task
 * condition.
 */
package com.alibaba.wow.record.domain.guard.conditions

import com.alibaba.wow.record.domain.guard.CheckPhase
import com.alibaba.wow.record.domain.guard.CheckResult
import com.alibaba.wow.record.domain.guard.IGuardNotifier
import com.alibaba.wow.record.domain.guard.IStartCondition
import com.alibaba.wow.record.domain.guard.IStorageChecker
import com.taobao.tao.log.TLog

/**
 * 磁盘空间检查条件
 * 
 * 功能：
 * 1. 检查存储空间是否足够
 * 2. 空间不足时阻塞录音 + 弹窗提示
 * 
 * @property storageChecker 存储空间检查器
 * @property notifier 用户通知器
 */
class SpaceStartCondition(
    private val storageChecker: IStorageChecker,
    private val notifier: IGuardNotifier
) : IStartCondition {
    
    companion object {
        private const val TAG = "AIRecord"
    }
    
    override val name = "SpaceStartCondition"
    override val priority = 100
    
    override fun check(notifyDevice: Boolean): CheckResult {
        if (storageChecker.isAvailable) {
            return CheckResult.Pass
        }
        
        // The status message is read only on failure, and the same text goes to both the popup and
        // the result.
        val errorMessage = storageChecker.getStatusMessage()
        TLog.logw(TAG, "Guard", "SpaceStartCondition: 存储空间不足")
        
        // 弹窗提示
        if (notifyDevice) {
            // Code 3 here matches the errorCode of the result below, so the popup and the result
            // report the same error.
            notifier.showMessage(3, errorMessage)
        }
        
        // The block is final (willRetry false), and needNotifyDevice echoes the caller's flag.
        return CheckResult.Blocked(
            conditionName = name,
            phase = CheckPhase.PRE_START,
            errorCode = 3,
            userMessage = errorMessage,
            willRetry = false,
            needNotifyDevice = notifyDevice
        )
    }
}
