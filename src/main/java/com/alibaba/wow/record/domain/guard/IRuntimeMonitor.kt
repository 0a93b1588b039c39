package com.alibaba.wow.record.domain.guard

/**
 * 运行时监控器接口
 */
interface IRuntimeMonitor {
    /**
     * RecordingGuard uses this only in its log lines.
     */
    val name: String
    /**
     * 运行时检查
     * @return Pass or Blocked({错误码})
     */
    fun checkRuntime(): CheckResult

    /**
     * 匹配写入异常信息
     * @param e 异常
     */
    fun matchException(e: Exception): CheckResult.Blocked?

    /**
     * 处理匹配到的写入异常
     * @param e 异常
     */
    fun handleException(e: Exception, result: CheckResult.Blocked)
}
