/*
 * Gates recording at three points: before start it runs the start conditions in ascending
 * priority, during recording it polls the runtime monitors, and on a write failure it asks the
 * monitors to claim the exception. Each check stops at the first Blocked result and returns it, so
 * later conditions or monitors are not evaluated. Runtime monitors are visited in list order and
 * are not sorted.
 */
package com.alibaba.wow.record.domain.guard

import com.taobao.tao.log.TLog

/**
 * 录音守护器
 *
 * 职责：
 * 1. 启动前按优先级串联检查启动条件
 * 2. 录音中通过 RuntimeMonitor 进行运行时检查
 * 3. 写入异常时识别来源并交由对应监控器处理
 *
 * ## Monitor/Condition 归属约定
 * - IStartCondition（启动前检查）：一次性拦截
 * - IRuntimeMonitor（运行时监控）：运行时检查 + 异常识别
 */
class RecordingGuard(
    private val startConditions: List<IStartCondition>,
    private val runtimeMonitors: List<IRuntimeMonitor>
) {

    companion object {
        private const val TAG = "AIRecord"
    }

    /** 按优先级升序排序的启动条件列表 */
    private val sortedConditions = startConditions.sortedBy { it.priority }

    // ==================== 启动前检查 ====================

    /**
     * 启动前串联检查所有启动条件（按优先级 ASC）
     *
     * @param notifyDevice 是否需通知端侧
     * @return 第一个 [CheckResult.Blocked]，或 [CheckResult.Pass]（全部通过）
     */
    fun checkStart(notifyDevice: Boolean): CheckResult {
        // Equal priorities keep their list order because sortedBy is stable: with priorities 2, 1,
        // 1, the two priority-1 conditions run first, in their original order.
        for (condition in sortedConditions) {
            when (val result = condition.check(notifyDevice)) {
                is CheckResult.Pass -> continue
                is CheckResult.Blocked -> {
                    TLog.logw(TAG, "Guard", "启动检查被阻止: ${condition.name}, reason=${result.userMessage}")
                    return result
                }
            }
        }

        TLog.logi(TAG, "Guard", "启动检查全部通过")
        return CheckResult.Pass
    }

    // ==================== 运行时检查 ====================

    /**
     * 执行运行时检查（遍历所有 Monitor）
     *
     * @return 第一个 [CheckResult.Blocked]，或 [CheckResult.Pass]
     */
    fun checkRuntime(): CheckResult {
        // With no monitors, or with every monitor passing, the result is Pass.
        for (monitor in runtimeMonitors) {
            when (val result = monitor.checkRuntime()) {
                is CheckResult.Pass -> continue
                is CheckResult.Blocked -> {
                    TLog.logw(TAG, "Guard", "运行时检查被阻止: ${monitor.name}, reason=${result.userMessage}")
                    return result
                }
            }
        }
        return CheckResult.Pass
    }

    // ==================== 写入异常识别 ====================

    /**
     * 识别写入异常的来源，交由识别到的 Monitor 处理
     *
     * @param e 录音写入异常
     * @return Blocked
     */
    fun checkWriteError(e: Exception): CheckResult.Blocked {
        for (monitor in runtimeMonitors) {
            val recordResult = monitor.matchException(e)
            if (recordResult != null) {
                TLog.logw(TAG, "Guard", "写入异常被 ${monitor.name} 识别: ${recordResult.userMessage}")
                // Only the first monitor that matches handles the exception; later monitors are
                // not asked to match or to handle it.
                monitor.handleException(e, recordResult)
                return recordResult
            }
        }

        // 未被任何 Monitor 识别的异常：返回通用阻断结果
        TLog.logw(TAG, "Guard", "写入异常未被任何监控器识别: ${e.message}")
        // A generic result with errorCode 1, and willRetry and needNotifyDevice left at false; no
        // monitor's handleException runs for it.
        return CheckResult.Blocked(
            conditionName = "Unknown",
            phase = CheckPhase.WRITE_ERROR,
            errorCode = 1,
            userMessage = "录音文件写入失败: ${e.message}"
        )
    }
}
