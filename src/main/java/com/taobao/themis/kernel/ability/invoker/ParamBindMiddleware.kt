/*
 * Fills each parameter of the reflected method in turn. Context and callback slots get the call's
 * own objects, and every other slot gets a value read from the page's JSON. The array built this
 * way goes down the chain in place of the incoming params.
 */
package com.taobao.themis.kernel.ability.invoker

import com.alibaba.fastjson.JSONObject
import com.taobao.themis.kernel.ability.base.ApiContext
import com.taobao.themis.kernel.ability.callback.AbilityCallback
import com.taobao.themis.kernel.ability.register.ApiMeta

/** Turns the page's JSON parameters into the method's arguments, by parameter name and type. */
class ParamBindMiddleware(apiMeta: ApiMeta, private val json: JSONObject) : ApiMiddleware(apiMeta) {
    override fun invokeAbility(apiContext: ApiContext, params: Array<out Any?>, callback: AbilityCallback): Any? {
        val types = apiMeta.method.parameterTypes
        var named = 0
        val args = Array<Any?>(types.size) { i ->
            val type = types[i]
            when {
                ApiContext::class.java.isAssignableFrom(type) -> apiContext
                AbilityCallback::class.java.isAssignableFrom(type) -> callback
                else -> {
                    // named counts only JSON-bound slots, so paramNames lines up with them and
                    // skips context and callback. For example, (ApiContext, String,
                    // AbilityCallback, Int) with names ["a","b"] reads "a" as a String and "b" as
                    // an Int. A slot past the last name gets the whole JSON converted to its type.
                    val name = apiMeta.paramNames.getOrNull(named++)
                    if (name == null) json.toJavaObject(type) else json.getObject(name, type)
                }
            }
        }
        return super.invokeAbility(apiContext, args, callback)
    }
}
