/*
 * Adapts the global menu ability to the generic execute entry point. Only show is handled: it
 * parses GlobalMenuMenuParams and passes an event object that forwards menu clicks and errors to
 * the callback.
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

class GlobalMenuAbilityWrapper(impl: AbsGlobalMenuAbility) : AbsAbilityWrapper<AbsGlobalMenuAbility>(impl) {
    override fun execute(api: String, context: IAbilityContext, params: Map<String, Any>, callback: AbilityCallback): ExecuteResult? {
        return when(api) {
            "show" -> {
                // A parse failure returns invalidParam with the exception message instead of
                // reaching show.
                val param = try {
                    GlobalMenuMenuParams(params)
                } catch (e: Throwable) {
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                abilityImpl.show(context, param, object : IGlobalMenuEvents {
                    override fun onMenuClick(result: GlobalMenuMenuClickResult) {
                        // Each click result is serialized to JSON and delivered tagged onResult; a
                        // conversion that is not a JSONObject yields null data.
                        callback.onFinish(FinishResult(JSON.toJSON(result) as? JSONObject, "onResult"))
                    }
                    override fun handleError(result: ErrorResult) {
                        super.handleError(result)
                        callback.onError(result)
                    }
                })
                // Nothing is returned synchronously; the menu reports only through callback.
                null
            }
            else -> {
                null
            }
        }
    }
}
