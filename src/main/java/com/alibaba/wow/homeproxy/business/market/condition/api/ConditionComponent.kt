package com.alibaba.wow.homeproxy.business.market.condition.api

/**
 * 触发条件的抽象实现 (每种条件一套实现）
 * StateCondition 一对一 ConditionState
 * TriggerCondition 一对一 ConditionTrigger
 */
interface ConditionComponent {
    /**
     * Identifies the condition; each implementation returns its StateCondition or TriggerCondition
     * key.
     */
    fun key(): String
}
