/*
 * Builds the middleware chain that one API call runs through. The head is a ScheduleMiddleware,
 * followed by a ParamBindMiddleware holding the call's params and then a CallbackMiddleware. The
 * last link is an anonymous middleware that invokes the API method on the ability instance by
 * reflection. The factory hands back the head. Any failure in the reflective call is sent to the
 * callback as error code "6", and that call returns null.
 */
package com.taobao.themis.inside.adapter

import com.alibaba.fastjson.JSONObject
import com.taobao.themis.kernel.Node
import com.taobao.themis.kernel.ability.base.ApiContext
import com.taobao.themis.kernel.ability.base.TMSAbility
import com.taobao.themis.kernel.ability.callback.AbilityCallback
import com.taobao.themis.kernel.ability.callback.AbilityResponse
import com.taobao.themis.kernel.ability.invoker.ApiInvoker
import com.taobao.themis.kernel.ability.invoker.ApiMiddleware
import com.taobao.themis.kernel.ability.invoker.CallbackMiddleware
import com.taobao.themis.kernel.ability.invoker.ParamBindMiddleware
import com.taobao.themis.kernel.ability.invoker.ScheduleMiddleware
import com.taobao.themis.kernel.ability.register.ApiMeta
import com.taobao.themis.kernel.adapter.IApiInvokerChainFactory

open class DefaultApiInvokerChainFactory : IApiInvokerChainFactory {
    override fun createApiInvokerChain(node: Node, abilityInstance: TMSAbility, apiMeta: ApiMeta, params: JSONObject): ApiInvoker {
        val finalApiInvoker = object : ApiMiddleware(apiMeta) {
            override fun invokeAbility(apiContext: ApiContext, params: Array<out Any?>, callback: AbilityCallback): Any? {
                return try {
                    // 通过反射执行API方法
                    apiMeta.method.invoke(abilityInstance, *params)
                } catch (t: Throwable) {
                    // catch InvocationTargetException
                    val realCauseException = t.cause ?: t
                    callback.sendResponse(AbilityResponse.newError("6", realCauseException.message), false)
                    null
                }
            }
        }
        // chain: schedule -> param bind -> callback -> reflective invoke
        val scheduleApiInvoker = ScheduleMiddleware(apiMeta)
        val apiInvokers = mutableListOf<ApiInvoker>()
        apiInvokers.add(ParamBindMiddleware(apiMeta, params))
        apiInvokers.add(CallbackMiddleware(apiMeta))
        apiInvokers.add(finalApiInvoker)
        var apiInvokerChain: ApiMiddleware = scheduleApiInvoker
        for (apiInvoker in apiInvokers) {
            // The value setNext returns is linked on the next pass, so the invokers follow each
            // other in the order they were added to the list.
            apiInvokerChain = apiInvokerChain.setNext(apiInvoker as ApiMiddleware)
        }
        // Returning the head rather than apiInvokerChain, which ends as the last link, makes every
        // call go through scheduling first.
        return scheduleApiInvoker
    }
}
