/*
 * Adapts an AbsOneServiceAbility to the generic wrapper by dispatching on the api name; for "call"
 * it parses the raw map and passes the implementation a callback bridging to AbilityCallback.
 */
package bribelor.abilityidl.ability

import com.alibaba.ability.AbsAbilityWrapper
import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecuteResult
import com.alibaba.ability.result.FinishResult

class OneServiceAbilityWrapper(impl: AbsOneServiceAbility) : AbsAbilityWrapper<AbsOneServiceAbility>(impl) {

    override fun execute(api: String, context: IAbilityContext, params: Map<String, Any?>, callback: AbilityCallback): ExecuteResult? {
        when (api) {
            "call" -> {
                // A parse failure, such as a missing bridge, returns an invalid-param error and
                // the implementation is never called.
                val abilityParams = try {
                    OneServiceParams(params)
                } catch (t: Throwable) {
                    return ErrorResult.StandardError.invalidParam(t.message)
                }
                // Success and error maps both end the call through onFinish, told apart only by
                // the "onResult" or "onError" tag.
                val innerCallback = object : IOneServiceActionEvents {
                    override fun onResult(result: Map<String, Any?>) {
                        callback.onFinish(FinishResult(result, "onResult"))
                    }

                    override fun onError(result: Map<String, Any?>) {
                        callback.onFinish(FinishResult(result, "onError"))
                    }

                    override fun handleError(result: ErrorResult) {
                        super.handleError(result)
                        callback.onError(result)
                    }
                }
                abilityImpl.call(context, abilityParams, innerCallback)
            }
        }
        // Unknown apis also return null; for "call" the outcome reaches the caller only through
        // the callback.
        return null
    }

}
