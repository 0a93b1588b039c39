/*
 * Wraps the rest of the chain: the later links run the call first, and a non-null return value is
 * then sent to the callback as a success response.
 */
package com.taobao.themis.kernel.ability.invoker

import com.taobao.themis.kernel.ability.base.ApiContext
import com.taobao.themis.kernel.ability.callback.AbilityCallback
import com.taobao.themis.kernel.ability.callback.AbilityResponse
import com.taobao.themis.kernel.ability.register.ApiMeta

/** Sends a method's return value back to the page as a success response. */
class CallbackMiddleware(apiMeta: ApiMeta) : ApiMiddleware(apiMeta) {
    override fun invokeAbility(apiContext: ApiContext, params: Array<out Any?>, callback: AbilityCallback): Any? {
        val result = super.invokeAbility(apiContext, params, callback)
        // Void methods and null results send nothing from here, and the callback is left to the
        // method itself.
        if (result != null && apiMeta.method.returnType != Void.TYPE) {
            callback.sendResponse(AbilityResponse.newSuccess(result), false)
        }
        return result
    }
}
