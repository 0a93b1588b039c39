/*
 * Builds the responses an ability hands back. An error carries its code and message under "error"
 * and "errorMessage". A success reuses a JSONObject result as it is, and wraps any other result
 * under "data".
 */
package com.taobao.themis.kernel.ability.callback

import com.alibaba.fastjson.JSONObject

/** The result of an ability call as the page receives it. */
class AbilityResponse private constructor(val success: Boolean, val data: JSONObject) {
    companion object {
        @JvmStatic
        fun newError(code: String, msg: String?): AbilityResponse =
            AbilityResponse(false, JSONObject().fluentPut("error", code).fluentPut("errorMessage", msg))

        @JvmStatic
        fun newSuccess(result: Any?): AbilityResponse =
            AbilityResponse(true, result as? JSONObject ?: JSONObject().fluentPut("data", result))
    }
}
