/*
 * Routes ability calls by api name to an AbsFootprintAbility, and only requestFootprintList is
 * handled. It builds a FootprintParam from the raw map, then relays each footprint event or error
 * from the implementation to the caller's AbilityCallback.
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

class FootprintAbilityWrapper(impl: AbsFootprintAbility) : AbsAbilityWrapper<AbsFootprintAbility>(impl) {
    override fun execute(api: String, context: IAbilityContext, params: Map<String, Any>, callback: AbilityCallback): ExecuteResult? {
        return when(api) {
            "requestFootprintList" -> {
                // Any Throwable thrown while parsing ends execute at once with an invalidParam
                // error that carries the exception message.
                val param = try {
                    FootprintParam(params)
                } catch (e: Throwable) {
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                abilityImpl.requestFootprintList(context, param, object : IFootprintEvent {
                    override fun onFootprint(result: FootprintResult) {
                        // The result is converted with JSON.toJSON; if that does not yield a
                        // JSONObject, the safe cast sends null data.
                        callback.onFinish(FinishResult(JSON.toJSON(result) as? JSONObject, "onResult"))
                    }
                    override fun handleError(result: ErrorResult) {
                        super.handleError(result)
                        callback.onError(result)
                    }
                })
                // Null is returned at once; footprint results and errors arrive later through
                // callback.
                null
            }
            else -> {
                null
            }
        }
    }
}
