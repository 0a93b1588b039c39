/*
 * Accepts any message that carries a condition string and caches it. The message is shown through
 * DefaultMsgHandler only after its trigger conditions fire and its state conditions then hold.
 * canHandle parses the conditions on IO inside a main-bound scope. The trigger callback runs the
 * state checks and then showCachedDialog, which reads and clears the shared cachedMsgBean.
 */
package com.alibaba.wow.homeproxy.business.market.handler

import com.alibaba.wow.homeproxy.bean.interaction.MessageHubCardBean
import com.alibaba.wow.homeproxy.business.market.condition.MarketCondition
import com.alibaba.wow.homeproxy.business.market.condition.api.ConditionState
import com.alibaba.wow.homeproxy.business.market.condition.api.ConditionTrigger
import com.alibaba.wow.homeproxy.util.HomeProxyLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ConditionMsgHandler : AccsMessageHandler {
    private const val TAG = "ConditionMsgHandler"

    /**
     * SupervisorJob keeps one failed condition run from cancelling the others, and Main.immediate
     * does the cache write at once when canHandle is already called on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Shared by every run, so a later message overwrites it, and a trigger firing for an earlier
     * message shows whichever bean was cached last.
     */
    @Volatile
    private var cachedMsgBean: MessageHubCardBean? = null

    override fun canHandle(bean: MessageHubCardBean): Boolean {
        if (bean.model.condition.isNullOrEmpty()) {
            return false
        }

        scope.launch {
            // 先将当前消息缓存起来
            cachedMsgBean = bean

            withContext(Dispatchers.IO) {
                HomeProxyLog.logDebug(TAG, "handle condition: ${bean.model.condition}")

                val conditionList = MarketCondition.parseConditions(bean.model.condition)
                if (conditionList.isNullOrEmpty()) {
                    HomeProxyLog.logError(TAG, "invalid conditions, exit")
                    return@withContext
                }

                // 提取出状态条件和触发条件
                val stateConditionList = conditionList.filterIsInstance<ConditionState>()
                val triggerConditionList = conditionList.filterIsInstance<ConditionTrigger>()
                HomeProxyLog.logDebug(TAG, "state conditions: $stateConditionList, trigger conditions: $triggerConditionList")

                // 执行触发条件的同时，顺便带着状态条件一起执行
                MarketCondition.executeTriggerConditions(triggerConditionList, scope) {
                    // Runs only when the trigger callback is invoked, so state conditions are
                    // judged at trigger time rather than when the message arrived.
                    val isStateConditionSatisfied = MarketCondition.executeStateConditions(stateConditionList)
                    if (isStateConditionSatisfied) {
                        HomeProxyLog.logDebug(TAG, "all trigger & state conditions satisfied, show dialog")
                        showCachedDialog()
                    } else {
                        HomeProxyLog.logDebug(TAG, "trigger satisfied, but not all state conditions satisfied, exit")
                    }
                }
            }
        }
        // Returned before any parsing happens, so a message whose conditions later prove invalid
        // is still reported as handled.
        return true
    }

    override fun priority(): Int {
        return 10
    }

    private fun showCachedDialog() {
        HomeProxyLog.logDebug(TAG, "show dialog and clear cachedMsgBean")
        cachedMsgBean?.let { DefaultMsgHandler.canHandle(it) }
        cachedMsgBean = null
    }
}
