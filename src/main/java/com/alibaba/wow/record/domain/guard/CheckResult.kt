package com.alibaba.wow.record.domain.guard

sealed class CheckResult {
    object Pass : CheckResult()
    /**
     * success and deviceNotified stay false unless the producer sets them.
     */
    data class Blocked(
        val conditionName: String,
        val phase: CheckPhase,
        /** 错误码 */
        val errorCode: Int,
        /** 用户可见的原因描述 */
        val userMessage: String,
        val success: Boolean = false,
        /** 是否已通知端侧 */
        val deviceNotified: Boolean = false
    ) : CheckResult()
}
