/*
 * Triggers let callers register a callback and query the current connected state.
 */
package com.alibaba.wow.homeproxy.business.market.condition.api

/**
 * condition 条件装饰类，所有需要在条件达成时进行广播的类放入其中
 * 如 设备连接成功
 */
interface ConditionTrigger : ConditionComponent {
    fun register(block: () -> Unit)
    fun isConnected(): Boolean
}
