package com.alibaba.wow.homeproxy.business.market.condition.api

/**
 * condition 条件装饰类，所有需要对当前状态进行校验的条件都放入其中
 * 如 有新版本
 */
interface ConditionState : ConditionComponent {
    /**
     * Suspends until the current state is known; false means not satisfied.
     */
    suspend fun isSatisfied(): Boolean
}
