/*
 * Base for voice-agent commands: each subclass implements run and takes its parameters from the
 * payload's data object through the data property.
 */
package com.alibaba.wow.navigate.agent.voice.command

import com.alibaba.fastjson.JSONObject

abstract class AGUICommand(private val payload: JSONObject?) {

    /**
     * Recomputed on each access; null when the payload is null or its data entry is missing or not
     * a JSONObject.
     */
    val data: JSONObject?
        get() = if (payload != null) {
            val dataObj = payload.get("data")
            if (dataObj != null && dataObj is JSONObject) {
                dataObj
            } else {
                null
            }
        } else null


    abstract fun run()

    companion object {

        fun isValidTransportType(transportType: Int): Boolean {
            return transportType == 1 || transportType == 2 || transportType == 3
        }
    }
}
