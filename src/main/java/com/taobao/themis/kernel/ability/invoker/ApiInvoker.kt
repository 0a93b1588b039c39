/*
 * Common entry of every ability call: the context, the parameters and the callback go in, and the
 * call's result comes out.
 */
package com.taobao.themis.kernel.ability.invoker

import com.taobao.themis.kernel.ability.base.ApiContext
import com.taobao.themis.kernel.ability.callback.AbilityCallback

/** Runs an ability call. */
interface ApiInvoker {
    fun invoke(apiContext: ApiContext, params: Array<out Any?>, callback: AbilityCallback): Any?
}
