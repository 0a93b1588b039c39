package com.taobao.themis.kernel.ability.invoker

import com.taobao.themis.kernel.ability.base.ApiContext
import com.taobao.themis.kernel.ability.callback.AbilityCallback
import com.taobao.themis.kernel.ability.register.ApiMeta

/** One link of the invoker chain: does its part, then hands on to the next link. */
abstract class ApiMiddleware(val apiMeta: ApiMeta) : ApiInvoker {
    private var next: ApiMiddleware? = null

    /** Links next after this one and returns it, so links can be appended in a loop. */
    fun setNext(next: ApiMiddleware): ApiMiddleware {
        this.next = next
        return next
    }

    open fun invokeAbility(apiContext: ApiContext, params: Array<out Any?>, callback: AbilityCallback): Any? =
        next?.invokeAbility(apiContext, params, callback)

    override fun invoke(apiContext: ApiContext, params: Array<out Any?>, callback: AbilityCallback): Any? =
        invokeAbility(apiContext, params, callback)
}
