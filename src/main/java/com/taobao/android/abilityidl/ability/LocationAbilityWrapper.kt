/*
 * Routes the location ability's API names to the implementation. getCache answers synchronously.
 * request parses its parameters, hands an event object to the implementation that relays results
 * to the caller's callback, and returns null at once. Unknown names produce a not-found error.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.AbsAbilityWrapper
import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecuteResult

class LocationAbilityWrapper(impl: AbsLocationAbility) : AbsAbilityWrapper<AbsLocationAbility>(impl) {
    override fun execute(api: String, context: IAbilityContext, params: Map<String, Any?>, callback: AbilityCallback): ExecuteResult? {
        return when (api) {
            "getCache" -> {
                // Synchronous: the cached location, or its error.
                val result = abilityImpl.getCache(context)
                // An error result takes precedence; otherwise the cached data becomes a finish
                // result named onResult.
                result.error ?: finishOf(result.data, "onResult")
            }
            "request" -> {
                val param = try {
                    LocationRequestLocationParams(params)
                } catch (e: Throwable) {
                    // This return leaves execute itself, so a bad parameter map yields an
                    // invalid-parameter error synchronously and the implementation is never
                    // called.
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                abilityImpl.request(context, param, object : ILocationRequestLocationEvents {
                    override fun handleError(result: ErrorResult) {
                        super.handleError(result)
                        callback.onError(result)
                    }

                    override fun onLocation(location: LocationData) {
                        callback.onFinish(finishOf(location, "onLocation"))
                    }
                })
                null
            }
            else -> ErrorResult.StandardError.notFound("api not found: $api")
        }
    }
}
