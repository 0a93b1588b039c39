/*
 * Watches storage while recording is running, in two ways. checkRuntime polls the storage checker
 * and returns a RECORDING-phase block when space runs out. matchException recognises out-of-space
 * write errors and turns them into a WRITE_ERROR-phase block. handleException takes such a block,
 * logs the failure and shows an alert. The alert's title is the storage error message and its tips
 * are the storage directory. Both block paths use code 2 and the checker's error message, not the
 * status message used at start.
 */
package com.alibaba.wow.record.domain.guard.monitors

import com.alibaba.wow.record.domain.guard.CheckPhase
import com.alibaba.wow.record.domain.guard.CheckResult
import com.alibaba.wow.record.domain.guard.IGuardNotifier
import com.alibaba.wow.record.domain.guard.IRuntimeMonitor
import com.alibaba.wow.record.domain.guard.IStorageChecker
import com.taobao.tao.log.TLog

/**
 * 磁盘空间运行时监控器
 * 
 * 功能：
 * 1. 监控录音过程中的磁盘空间变化
 * 2. 检测写入异常（ENOSPC 错误）
 * 3. 磁盘空间不足时触发告警
 * 
 * @property storageChecker 存储空间检查器
 * @property notifier 用户通知器
 */
class SpaceRuntimeMonitor(
    private val storageChecker: IStorageChecker,
    private val notifier: IGuardNotifier
) : IRuntimeMonitor {
    
    companion object {
        private const val TAG = "AIRecord"
    }
    
    override val name = "SpaceRuntimeMonitor"
    
    /**
     * 定期检查磁盘空间
     */
    override fun checkRuntime(): CheckResult {
        // Available storage means nothing to report, so the result passes.
        if (storageChecker.isAvailable) {
            return CheckResult.Pass
        }
        
        TLog.logw(TAG, "Guard", "SpaceRuntimeMonitor: 录音过程中检测到磁盘空间不足")
        
        // willRetry and needNotifyDevice are not passed, so the defaults of Blocked apply.
        return CheckResult.Blocked(
            conditionName = name,
            phase = CheckPhase.RECORDING,
            errorCode = 2,
            userMessage = storageChecker.getErrorMessage()
        )
    }
    
    /**
     * 匹配磁盘空间相关异常
     * 
     * 错误特征：
     * - "No space left on device"
     * - "ENOSPC"
     */
    override fun matchException(e: Exception): CheckResult.Blocked? {
        // An exception without a message can never match, so null is returned at once.
        val message = e.message ?: return null
        
        // The match is a case-sensitive substring test. For example, "write failed: ENOSPC (No
        // space left on device)" matches, but "enospc" does not.
        if (message.contains("No space left on device") || 
            message.contains("ENOSPC")) {
            return CheckResult.Blocked(
                conditionName = name,
                phase = CheckPhase.WRITE_ERROR,
                errorCode = 2,
                userMessage = storageChecker.getErrorMessage()
            )
        }
        
        // Null tells the caller that this monitor does not handle the exception.
        return null
    }
    
    /**
     * 处理磁盘空间异常
     * 
     * 处理流程：
     * 1. 输出磁盘空间错误日志
     * 2. 弹窗提示
     */
    override fun handleException(e: Exception, result: CheckResult.Blocked) {
        // 输出磁盘空间错误日志
        TLog.loge(TAG, "Guard", "SpaceRuntimeMonitor: 磁盘空间不足导致写入失败: ${e.message}")
        
        // 弹窗提示
        notifier.showAlert(
            errorCode = result.errorCode,
            title = storageChecker.getErrorMessage(),
            tips = storageChecker.getStorageDirectory()
        )
    }
}
