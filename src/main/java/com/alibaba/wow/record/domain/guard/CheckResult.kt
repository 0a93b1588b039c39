package com.alibaba.wow.record.domain.guard

sealed class CheckResult {
    object Pass : CheckResult()
    /**
     * willRetry and needNotifyDevice stay false unless the producer sets them.
     */
    data class Blocked(
        val conditionName: String,
        val phase: CheckPhase,
        /** 错误码 */
        val errorCode: Int,
        /** 用户可见的原因描述 */
        val userMessage: String,
        val willRetry: Boolean = false,
        /** 是否已通知端侧 */
        val needNotifyDevice: Boolean = false
    ) : CheckResult()
}
