/*
 * Bridges ability calls to the OneService layer through one invoker pipeline, built when the
 * ability is created and reused for every call. The init block creates a single
 * OneServiceInstanceManager, shares it between a synchronous and an asynchronous invoker, and
 * wraps both in a DefaultOneServiceInvoker. Each call validates the group and method and wraps the
 * ability callback in a per-call context and callback. It then builds an ASYNC OneServiceCall
 * whose service id is looked up from the group and method, and hands all three to the invoker.
 */
package com.alibaba.wow.ability.impl.oneService

import android.text.TextUtils
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.wow.oneservice.core.OneServiceInstanceManager
import com.alibaba.wow.oneservice.core.invoker.AsyncOneServiceInvoker
import com.alibaba.wow.oneservice.core.invoker.DefaultOneServiceInvoker
import com.alibaba.wow.oneservice.core.invoker.OneServiceInvoker
import com.alibaba.wow.oneservice.core.invoker.SyncOneServiceInvoker
import com.alibaba.wow.oneservice.core.mega.oneService.OneServiceBridgeMegaCallback
import com.alibaba.wow.oneservice.core.mega.oneService.OneServiceBridgeMegaContext
import com.alibaba.wow.oneservice.core.service.OneServiceCall
import com.alibaba.wow.oneservice.core.service.OneServiceCallMode
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils
import org.json.JSONObject
import bribelor.abilityidl.ability.AbsOneServiceAbility
import bribelor.abilityidl.ability.IOneServiceActionEvents
import bribelor.abilityidl.ability.OneServiceParams

class OneServiceAbility : AbsOneServiceAbility() {

    companion object {
        private const val TAG = "OneServiceAbility"
    }

    private var invoker: OneServiceInvoker? = null

    init {
        // The manager's context is created with a null callback, unlike the per-call contexts
        // built in call.
        val megaContext = OneServiceBridgeMegaContext(null)
        val serviceManager = OneServiceInstanceManager(megaContext)

        val syncOneServiceInvoker = SyncOneServiceInvoker(serviceManager)
        val asyncOneServiceInvoker = AsyncOneServiceInvoker(serviceManager)

        invoker = DefaultOneServiceInvoker(asyncOneServiceInvoker, syncOneServiceInvoker)
    }

    override fun call(
        context: IAbilityContext,
        params: OneServiceParams,
        callback: IOneServiceActionEvents
    ) {
        val methodName = params.bridge
        val groupName = params.group
        // A missing params map becomes an empty HashMap, so arguments is never null past this
        // line.
        val arguments = params.params ?: HashMap()
        if (!isValidCall(groupName, methodName, arguments)) {
            OneServiceLogUtils.logError(TAG, "call: 核心参数为空！>> groupName : $groupName,methodName : $methodName,arguments : $arguments")
            // Invalid calls return after logging without calling the callback, so the caller gets
            // no result at all.
            return
        }
        val oneServiceCallContext = OneServiceBridgeMegaContext(callback)
        val oneServiceCallback = OneServiceBridgeMegaCallback(callback, groupName, methodName)
        // The !! cannot fail because isValidCall has already rejected a null groupName.
        val oneServiceCall = createOneServiceCall(methodName, groupName!!, arguments)
        OneServiceLogUtils.logInfo(TAG, "call: oneServiceCallback回调前参数上报>> groupName : $groupName" +
                ", methodName : $methodName, arguments : $arguments")
        invoker?.invoke(oneServiceCallContext, oneServiceCall, oneServiceCallback)

    }

    private fun isValidCall(
        groupName: String?,
        methodName: String?,
        arguments: Any?
    ): Boolean {
        // Only group and method are checked and arguments is ignored; an empty group string
        // passes, while a null or empty method fails. Example: group "" with method "pay" is
        // valid, but group "a" with method "" is not.
        return groupName != null && !TextUtils.isEmpty(methodName)
    }

    private fun createOneServiceCall(
        methodName: String?,
        groupName: String,
        arguments: Map<String, Any?>?
    ): OneServiceCall {
        val oneServiceCall = OneServiceCall()
        oneServiceCall.methodName = methodName
        // The mode is fixed to ASYNC for every call made through this ability.
        oneServiceCall.mode = OneServiceCallMode.ASYNC
        oneServiceCall.serviceId =
            OneServiceInstanceManager.getServiceIdByGroupMethod(groupName, methodName)
        if (arguments != null) {
            try {
                // The arguments are converted to an org.json JSONObject; if the conversion throws,
                // args2 stays unset and the call is still returned and invoked.
                val argsJson = JSONObject(arguments)
                oneServiceCall.args2 = argsJson
            } catch (e: Exception) {
                OneServiceLogUtils.logError(TAG, "createOneServiceCall arguments transfer fail >> $e")
            }
        }
        return oneServiceCall
    }
}
