/*
 * Dispatches trigger calls to an AbsHDUserIntentAnalyzerAbility after parsing
 * HDUserIntentAnalyzerFeatureParams. The implementation receives the caller's callback wrapped in
 * DefaultAbilityCallback rather than a per-event adapter.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.AbsAbilityWrapper
import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecuteResult
import com.taobao.android.abilityidl.callback.DefaultAbilityCallback

class HDUserIntentAnalyzerAbilityWrapper(impl: AbsHDUserIntentAnalyzerAbility) : AbsAbilityWrapper<AbsHDUserIntentAnalyzerAbility>(impl) {
    override fun execute(api: String, context: IAbilityContext, params: Map<String, Any>, callback: AbilityCallback): ExecuteResult? {
        return when(api) {
            "trigger" -> {
                // A Throwable while parsing returns invalidParam with its message and skips
                // trigger.
                val param = try {
                    HDUserIntentAnalyzerFeatureParams(params)
                } catch (e: Throwable) {
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                abilityImpl.trigger(context, param, DefaultAbilityCallback(callback))
                // Null is returned here and for unknown api names; trigger reports through the
                // wrapped callback.
                null
            }
            else -> {
                null
            }
        }
    }
}
