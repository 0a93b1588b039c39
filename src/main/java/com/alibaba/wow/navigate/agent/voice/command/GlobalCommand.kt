/*
 * Keeps a payload and an action type; run reads the data object and returns when it is absent.
 */
package com.alibaba.wow.navigate.agent.voice.command

import com.alibaba.fastjson.JSONObject

class GlobalCommand constructor(mPayload: JSONObject?, actionType: String?) : AGUICommand(mPayload) {

    private val mPayload: JSONObject? = mPayload
    private val actionType: String? = actionType
    override fun run() {
        val data = data ?: return
    }
}
