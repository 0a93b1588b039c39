/*
 * Reads a pending id from the payload's data and runs the precondition check. Once the check
 * passes, it echoes the id back as a Permission event through NavigateManager; a failed check is
 * only logged.
 */
package com.alibaba.wow.navigate.agent.voice.command

import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.agent.voice.AGUIDataCreator
import com.alibaba.wow.navigate.utils.PreconditionJudge

class CheckPermissionCommand(mPayload: JSONObject?) : AGUICommand(mPayload) {
    private val mPayload: JSONObject? = mPayload
    val eventName: String
        get() = "Permission"

    override fun run() {
        val data = data
        if (data != null) {
            // The id may be any JSON value and toString turns it into text; a missing id stays
            // null.
            val pendingId = data["pendingId"]
            val finalPendingId = pendingId?.toString() ?: null
            LogUtils.d(AgentManager.TAG, "CheckPermissionCommand pendingId>>>>> $finalPendingId")
            PreconditionJudge.startJudge(object : PreconditionJudge.PreconditionCallback {
                override fun onPreconditionNotSatisfied(message: String?) {
                    LogUtils.d(AgentManager.TAG, "CheckPermissionCommand onPreconditionNotSatisfied>> $message")
                }

                override fun onPreconditionSatisfied() {
                    // With a null or empty id nothing is sent, even when the preconditions hold.
                    if (!finalPendingId.isNullOrEmpty()) {
                        val jsonObject = JSONObject()
                        val valueDataJson = JSONObject()
                        // The reply has the shape {"data":{"pendingId":id}} before
                        // buildSendCommand wraps it with the event name.
                        valueDataJson["pendingId"] = finalPendingId
                        jsonObject["data"] = valueDataJson
                        NavigateManager.instance
                            .sendAGUICommandDirect(AGUIDataCreator.buildSendCommand(eventName, jsonObject.toJSONString()))
                    }
                }
            })
        }
    }
}
