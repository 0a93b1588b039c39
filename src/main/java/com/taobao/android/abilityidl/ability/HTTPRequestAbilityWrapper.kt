/*
 * Adapts an AbsHTTPRequestAbility to the generic execute entry: send parses HTTPRequestParams and
 * supplies an event object that maps the implementation's four outcomes onto callback. Failure,
 * response and close become onFinish results tagged onFail, onSuccess and onClose, while
 * handleError goes to onError.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.AbsAbilityWrapper
import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecuteResult
import com.alibaba.ability.result.FinishResult
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

class HTTPRequestAbilityWrapper(impl: AbsHTTPRequestAbility) : AbsAbilityWrapper<AbsHTTPRequestAbility>(impl) {
    override fun execute(api: String, context: IAbilityContext, params: Map<String, Any>, callback: AbilityCallback): ExecuteResult? {
        return when(api) {
            "send" -> {
                // A construction error returns invalidParam with the exception message before send
                // runs.
                val param = try {
                    HTTPRequestParams(params)
                } catch (e: Throwable) {
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                abilityImpl.send(context, param, object : IHTTPRequestRequestEvents {
                    override fun onFail(result: HTTPRequestFailResult) {
                        // A request failure is still delivered through onFinish, not onError, so
                        // callers tell it apart by the onFail tag.
                        callback.onFinish(FinishResult(JSON.toJSON(result) as? JSONObject, "onFail"))
                    }
                    override fun onResponse(result: HTTPRequestResponseResult) {
                        callback.onFinish(FinishResult(JSON.toJSON(result) as? JSONObject, "onSuccess"))
                    }
                    override fun onClose() {
                        // Close carries no data.
                        callback.onFinish(FinishResult(null, "onClose"))
                    }
                    override fun handleError(result: ErrorResult) {
                        super.handleError(result)
                        callback.onError(result)
                    }
                })
                // Returns null; every outcome arrives through callback.
                null
            }
            else -> {
                null
            }
        }
    }
}
