/*
 * Host-supplied builder of the invoker for one call. It gets the calling node, the ability object,
 * the method's meta and the page's JSON parameters, and returns an invoker that runs the call.
 */
package com.taobao.themis.kernel.adapter

import com.alibaba.fastjson.JSONObject
import com.taobao.themis.kernel.Node
import com.taobao.themis.kernel.ability.base.TMSAbility
import com.taobao.themis.kernel.ability.invoker.ApiInvoker
import com.taobao.themis.kernel.ability.register.ApiMeta
import com.taobao.themis.kernel.basic.TMSAdapter

/** Builds the middleware chain that runs one ability call. */
interface IApiInvokerChainFactory : TMSAdapter {
    fun createApiInvokerChain(node: Node, abilityInstance: TMSAbility, apiMeta: ApiMeta, params: JSONObject): ApiInvoker
}
