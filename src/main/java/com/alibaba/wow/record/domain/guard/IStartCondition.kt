package com.alibaba.wow.record.domain.guard

/**
 * 启动前检查条件接口（按优先级串联检查，第一个 Blocked 即终止）
 */
interface IStartCondition {
    val name: String
    /**
     * Lower values are checked first by RecordingGuard; equal values keep list order.
     */
    val priority: Int
    /**
     * 执行启动前检查
     * @param notifyDevice - 是否需通知端侧
     * @return Pass 或 Blocked（含错误码和用户提示）
     */
    fun check(notifyDevice: Boolean): CheckResult
}
