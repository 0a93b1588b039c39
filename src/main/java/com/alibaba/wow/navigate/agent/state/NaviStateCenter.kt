/*
 * Holds the current navigation phase and passes agent query results on. Setting naviState to a new
 * value notifies the manager. onQueryResult builds a task from the result, starts it while
 * remembering its action type, then hands the result to each registered callback in registration
 * order.
 */
package com.alibaba.wow.navigate.agent.state

import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.agent.task.AgentTask
import com.amap.llm.agent.api.AMapAgentCallback
import com.amap.llm.agent.api.AMapAgentQueryResult

class NaviStateCenter {
    private var mNaviState = NaviState.INITIAL
    private var mActionType: AMapAgentQueryResult.ActionType? = null
    private var mAgentCallbacks = arrayListOf<AMapAgentCallback>()

    var naviState: NaviState
        get() = mNaviState
        set(value) {
            // Assigning the current value again sends no notification.
            if (value != mNaviState) {
                mNaviState = value
                AgentManager.instance.updateAgentNaviState()
            }
        }

    fun addAgentCallback(callback: AMapAgentCallback) {
        mAgentCallbacks.add(callback)
    }

    fun destroy() {
        mAgentCallbacks.clear()
    }

    fun onQueryResult(queryResult: AMapAgentQueryResult?) {
        // Null results are dropped before any task or callback runs.
        queryResult ?: return
        startTask(AgentTask.createAgentTask(queryResult))
        for (index in 0 until mAgentCallbacks.size) {
            mAgentCallbacks[index].onQueryResult(queryResult)
        }
    }

    fun removeAgentCallback(callback: AMapAgentCallback) {
        mAgentCallbacks.remove(callback)
    }

    fun startTask(task: AgentTask<*>?) {
        // Keeps the previous action type when the task or its action type is null.
        task?.mResult?.actionType?.let {
            mActionType = it
        }
        task?.start()
    }
}
