/*
 * Turns a service response into one of two calls, success or error. Each call gets the result's
 * "data" object as a mutable map.
 */
package com.alibaba.wow.oneservice.protocol.mega

import com.alibaba.wow.oneservice.protocol.proto.WowServiceCallback
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse

/**
 * Mega 能力调用的回调：结果的 data 以 Map 给出，成功的响应走 success，其余走 error
 */
interface IMegaCallback : WowServiceCallback {

    fun success(data: MutableMap<String, Any>?)

    fun error(data: MutableMap<String, Any>?)

    override fun onResponse(response: WowServiceResponse?) {
        // Data comes from the same path on both branches, so error also gets any "data" the
        // response carries. A null response takes the error branch with null data.
        val data: MutableMap<String, Any>? = response?.result?.getJSONObject("data")?.innerMap
        if (response != null && response.isSuccess) {
            success(data)
        } else {
            error(data)
        }
    }
}
