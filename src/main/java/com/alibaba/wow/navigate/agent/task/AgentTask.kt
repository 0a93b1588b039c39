/*
 * Turns agent query results into task objects and runs shared error handling for them.
 * createAgentTask picks a subclass by the result's action type, stores the result and its
 * resultObj through setResult, and reports the action type. The caller then calls start, which
 * subclasses implement. Most subclasses begin start with interceptTask. It forwards a non-zero
 * error code to the AGUI controller as a gateway code, reports the event, and returns true so that
 * start stops early.
 */
package com.alibaba.wow.navigate.agent.task

import android.text.TextUtils

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.agent.voice.AGUIDataCreator
import com.alibaba.wow.navigate.utils.SlsNaviReport
import com.amap.llm.agent.api.AMapAgentQueryResult
import com.amap.llm.agent.api.AMapAgentQueryResult.ActionType

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * T is the type expected in the result's resultObj, and mData holds it once setResult or setData
 * has run.
 */
abstract class AgentTask<T> {

    // Strips parenthesized parts from error messages
    val regex = Regex("\\(.*?\\)")

    /**
     * Set by setResult. Start methods that read it through mResult?.run skip all their work while
     * it is null.
     */
    var mResult: AMapAgentQueryResult? = null
    var mData: T? = null

    /**
     * Coroutines launched from this scope run on the main thread under the name AgentTask.
     */
    val mWorkScope: CoroutineScope = CoroutineScope(Dispatchers.Main + CoroutineName("AgentTask"))

    /**
     * Used as the event name both in the gateway report and in the commands that subclasses send.
     * Subclasses may override it.
     */
    open val eventName: String = "Stream"

    companion object {
        /**
         * Each matched branch builds the task and calls setResult before returning it, so mResult
         * and mData are ready for start. An action type with no branch, a null one included,
         * yields null. NaviInfoTask is not built here, since it needs a sender.
         */
        fun createAgentTask(result: AMapAgentQueryResult): AgentTask<*>? {
            val task: AgentTask<*>? = when (result.actionType) {
                ActionType.SELECT_POI_WORK_FLOW -> {
                    PoiSelectTask().apply { setResult(result) }
                }

                ActionType.SELECT_POI_WORK_FLOW_SINGLE -> {
                    PoiSelectSingleTask().apply { setResult(result) }
                }

                ActionType.REQUEST_ROUTE -> {
                    RouteSelectTask().apply { setResult(result) }
                }

                ActionType.SEARCH_POI -> {
                    SearchPoiTask().apply { setResult(result) }
                }

                ActionType.ROUTE_SEARCH -> {
                    RouteSearchTask().apply { setResult(result) }
                }

                ActionType.CHANGE_OR_VIA_POI -> {
                    ChangeOrViaPoiTask().apply { setResult(result) }
                }

                ActionType.REQUEST_ROUTE_NAVI -> {
                    RequestRouteNaviTask().apply { setResult(result) }
                }

                ActionType.COMMAND_EXIT_NAVI -> {
                    CommandExitNaviTask().apply { setResult(result) }
                }

                ActionType.BREAK_SESSION -> {
                    BreakSessionTask().apply { setResult(result) }
                }

                ActionType.REFUSE -> {
                    RefuseTask().apply { setResult(result) }
                }

                ActionType.SET_AUTO_LISTEN -> {
                    SetAutoListenTask().apply { setResult(result) }
                }

                ActionType.REQUEST_GUIDE_INFO -> {
                    RequestGuideInfoTask().apply { setResult(result) }
                }

                ActionType.NONE -> {
                    SegmentTask().apply { setResult(result) }
                }

                else -> {
                    null
                }
            }
            // Sent for every result, matched or not. A null action type or task id is reported as
            // an empty string.
            SlsNaviReport.send(
                SlsNaviReport.event_actionType, mutableMapOf(
                    "actionType" to (result.actionType?.name ?: ""),
                    "index" to result.sequence,
                    "taskId" to (result.taskId ?: ""),
                    "sessionId" to AgentManager.instance.mStartNaviSession

                )
            )
            return task
        }
    }

    abstract fun start()

    fun setResult(result: AMapAgentQueryResult) {
        mResult = result
        setData(result.resultObj)
    }

    /**
     * The cast is unchecked because T is erased. A resultObj of another type is therefore only
     * caught where mData is later used as T.
     */
    fun setData(data: Any?) {
        mData = data as T?
    }

    /**
     * The JvmName keeps this extension from clashing with the member below, because both would
     * otherwise have the same JVM signature.
     */
    @JvmName("interceptTaskOf")
    fun AMapAgentQueryResult.interceptTask(): Boolean = interceptTask(this)

    /**
     * Returns true, telling the caller to stop, for any non-zero errorCode. Each listed code maps
     * to a fixed gateway code passed to sendAgentErrorCode. For example, errorCode 6 sends "102",
     * then the report with errorCode follows and the result is true. A zero errorCode only sends
     * the report, without an errorCode entry, and returns false.
     */
    fun interceptTask(result: AMapAgentQueryResult): Boolean {
        if (result.errorCode != 0) {
            LogUtils.d(
                "AgentManager",
                "resultObj is null errorCode: ${result.errorCode} errorMessage: ${result.errorMessage}"
            )
            // -30003 returns true at once, so it neither sends an error code nor reports. -20002
            // and -20005 share one gateway code, as do 21 and -20006.
            when (result.errorCode) {
                -30002, -30001, 2 -> {
                    NavigateManager.instance.aguiController.sendAgentErrorCode(
                        "109", "", result.errorCode, result.errorMessage
                    )
                }
                -30003 -> return true
                3 -> {
                    NavigateManager.instance.aguiController.sendAgentErrorCode(
                        "103", "", result.errorCode, result.errorMessage
                    )
                }
                6 -> {
                    NavigateManager.instance.aguiController.sendAgentErrorCode(
                        "102", "", result.errorCode, result.errorMessage
                    )
                }
                -20005 -> {
                    NavigateManager.instance.aguiController.sendAgentErrorCode(
                        "115", "", result.errorCode, result.errorMessage
                    )
                }
                -20006 -> {
                    NavigateManager.instance.aguiController.sendAgentErrorCode(
                        "104", "", result.errorCode, result.errorMessage
                    )
                }
                -20002 -> {
                    NavigateManager.instance.aguiController.sendAgentErrorCode(
                        "115", "", result.errorCode, result.errorMessage
                    )
                }
                -20004 -> {
                    NavigateManager.instance.aguiController.sendAgentErrorCode(
                        "114", "", result.errorCode, result.errorMessage
                    )
                }
                -20003 -> {
                    NavigateManager.instance.aguiController.sendAgentErrorCode(
                        "113", "", result.errorCode, result.errorMessage
                    )
                }
                20 -> {
                    NavigateManager.instance.aguiController.sendAgentErrorCode(
                        "101", "", result.errorCode, result.errorMessage
                    )
                }
                29 -> {
                    NavigateManager.instance.aguiController.sendAgentErrorCode(
                        "112", "", result.errorCode, result.errorMessage
                    )
                }
                21 -> {
                    NavigateManager.instance.aguiController.sendAgentErrorCode(
                        "104", "", result.errorCode, result.errorMessage
                    )
                }
                -20001 -> {
                    // With a null message nothing is sent for -20001, but the report below still
                    // goes out.
                    var errorMessage: String? = result.errorMessage
                    if (errorMessage != null) {
                        // The non-greedy match removes each bracketed span on its own. "busy (a)
                        // now (b)" becomes "busy  now ", where a greedy match would also drop
                        // "now".
                        val strippedMessage = regex.replace(errorMessage, "")
                        LogUtils.d(
                            "AgentManager",
                            "ERROR -20001; errorMessage: $errorMessage replace: $strippedMessage"
                        )
                        // Only this branch passes a non-empty text, the stripped message,
                        // alongside the original one.
                        NavigateManager.instance.aguiController.sendAgentErrorCode(
                            "1001", strippedMessage, result.errorCode, result.errorMessage
                        )
                    }
                }
                else -> {
                    // Codes not listed above reach the controller only when they carry a message.
                    if (!TextUtils.isEmpty(result.errorMessage)) {
                        NavigateManager.instance.aguiController.sendAgentErrorCode(
                            "110", "", result.errorCode, result.errorMessage
                        )
                    }
                }
            }
            // Reached for every non-zero code except -30003, and it records the errorCode.
            SlsNaviReport.send(
                event = SlsNaviReport.event_sendToGateway,
                args = mutableMapOf(
                    "eventName" to eventName,
                    "sessionId" to AgentManager.instance.mStartNaviSession,
                    "errorCode" to result.errorCode,
                    "agentContext" to AGUIDataCreator.createAgentSlsReportPayload(
                        result
                    )
                )
            )
            return true
        }
        SlsNaviReport.send(
            event = SlsNaviReport.event_sendToGateway,
            args = mutableMapOf(
                "eventName" to eventName,
                "sessionId" to AgentManager.instance.mStartNaviSession,
                "agentContext" to AGUIDataCreator.createAgentSlsReportPayload(
                    result
                )
            )
        )
        return false
    }
}
