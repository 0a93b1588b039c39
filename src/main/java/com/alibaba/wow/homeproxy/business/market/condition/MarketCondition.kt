/*
 * Turns an ampersand-joined condition string into condition components through one
 * key-to-component map, then evaluates them before a market action runs. State conditions are a
 * one-time gate, checked in list order and stopping at the first failure. Trigger conditions
 * launch the action at once when all report connected. Otherwise the unconnected ones register
 * callbacks that launch it later, once the rest are connected. The action is always launched on
 * the caller's scope rather than run inline.
 */
package com.alibaba.wow.homeproxy.business.market.condition

import com.alibaba.wow.homeproxy.business.market.condition.api.ConditionComponent
import com.alibaba.wow.homeproxy.business.market.condition.api.ConditionState
import com.alibaba.wow.homeproxy.business.market.condition.api.ConditionTrigger
import com.alibaba.wow.homeproxy.business.market.condition.impl.AppVersionState
import com.alibaba.wow.homeproxy.business.market.condition.impl.DeviceStatusTrigger
import com.alibaba.wow.homeproxy.business.market.condition.impl.DeviceVersionState
import com.alibaba.wow.homeproxy.business.market.condition.impl.HomeStatusTrigger
import com.alibaba.wow.homeproxy.util.HomeProxyLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 操作触发条件
 *
 * 触发条件分为Trigger和State，以&为连接符，例如：
 * connected&appNewVersion
 */
object MarketCondition {
    private const val TAG = "MarketCondition"

    /**
     * Each component is looked up by its own key(), so a key in the condition string is found only
     * if it matches that key exactly.
     */
    private val conditionsByKey: MutableMap<String, ConditionComponent> = mutableMapOf(
        HomeStatusTrigger.key() to HomeStatusTrigger,
        DeviceStatusTrigger.key() to DeviceStatusTrigger,
        AppVersionState.key() to AppVersionState,
        DeviceVersionState.key() to DeviceVersionState,
    )

    private fun splitKeys(key: String): List<String> {
        return key.split("&")
    }

    fun parseConditions(key: String): List<ConditionComponent?>? {
        val keys = splitKeys(key)
        if (keys.isEmpty()) {
            return null
        }
        // Unknown keys are not dropped: each one maps to null at its position. For example, "a&b"
        // with only "a" registered gives a two-element list whose second entry is null, and
        // callers must deal with that.
        return keys.map { conditionsByKey[it] }.takeIf { it.isNotEmpty() }?.toList()
    }

    /**
     * 依次检查所有state条件，全部满足时返回true，遇到不满足的直接返回false
     */
    suspend fun executeStateConditions(
        stateConditions: List<ConditionState>,
    ): Boolean {
        // An empty list returns true. The order decides which failing condition is logged and
        // which later checks are skipped.
        for (condition in stateConditions) {
            if (!condition.isSatisfied()) {
                HomeProxyLog.logDebug(TAG, "state condition ${condition.key()} not satisfied")
                return false
            }
        }
        return true
    }

    /**
     * 条件满足时，执行对应的操作
     */
    suspend fun executeTriggerConditions(
        triggerConditions: List<ConditionTrigger>,
        scope: CoroutineScope,
        action: suspend () -> Unit,
    ) {
        if (triggerConditions.isEmpty()) {
            HomeProxyLog.logDebug(TAG, "no trigger conditions, execute actions directly")
            scope.launch { action.invoke() }
            return
        }

        // 逐个检查trigger condition，满足则执行操作，不满足则注册回调
        for (condition in triggerConditions) {
            HomeProxyLog.logDebug(TAG, "start to check trigger condition ${condition.key()}")
            // A connected trigger launches the action once, and only when every trigger is
            // connected.
            if (condition.isConnected()) {
                HomeProxyLog.logDebug(TAG, "trigger condition ${condition.key()} satisfied")
                if (triggerConditions.all { it.isConnected() }) {
                    scope.launch { action.invoke() }
                    return
                }
                continue
            }
            HomeProxyLog.logDebug(TAG, "register trigger condition ${condition.key()} when state not satisfied")
            // The callback can fire at any later time, so it reads every other trigger's
            // isConnected() again rather than relying on what this loop saw.
            condition.register {
                HomeProxyLog.logDebug(TAG, "trigger condition ${condition.key()} state satisfied, start to check other trigger conditions")
                // 再次判断所有conditions的状态，一个不满足直接返回
                for(other in triggerConditions) {
                    // The trigger that invoked this callback is not checked again; only the other
                    // triggers must report connected for the action to launch.
                    if (other == condition) continue
                    if (!other.isConnected()) {
                        HomeProxyLog.logDebug(TAG, "trigger condition ${other.key()} not satisfied when ${condition.key()} satisfied")
                        return@register
                    }
                }
                HomeProxyLog.logDebug(TAG, "trigger condition ${condition.key()} satisfied")
                scope.launch { action.invoke() }
            }
        }
    }
}
