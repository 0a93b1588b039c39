/*
 * Starts PreconditionJudge with the payload's query text, passing false for both flags where
 * InputQueryCommand passes true. Both callbacks are empty, so the result is ignored here, and any
 * exception is only printed.
 */
package com.alibaba.wow.navigate.agent.voice.command

import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.navigate.utils.PreconditionJudge

class RequestPermissionCommand(private val mPayload: JSONObject?) : AGUICommand(mPayload) {
    override fun run() {
        try {
            data?.apply {
                val query = getString("query")
                PreconditionJudge.startJudge(object : PreconditionJudge.PreconditionCallback {
                    override fun onPreconditionSatisfied() {
                    }

                    override fun onPreconditionNotSatisfied(message: String?) {
                    }
                }, query, false, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
