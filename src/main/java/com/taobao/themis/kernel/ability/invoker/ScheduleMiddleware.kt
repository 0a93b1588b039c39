/*
 * Runs the rest of the chain on the main thread when the method's meta asks for it, and on the
 * calling thread otherwise, including when the call is already on the main thread.
 */
package com.taobao.themis.kernel.ability.invoker

import android.os.Handler
import android.os.Looper
import com.taobao.themis.kernel.ability.base.ApiContext
import com.taobao.themis.kernel.ability.callback.AbilityCallback
import com.taobao.themis.kernel.ability.register.ApiMeta

/** Moves a call to the main thread when its method asks for it. */
class ScheduleMiddleware(apiMeta: ApiMeta) : ApiMiddleware(apiMeta) {
    override fun invokeAbility(apiContext: ApiContext, params: Array<out Any?>, callback: AbilityCallback): Any? {
        if (apiMeta.runOnMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { super.invokeAbility(apiContext, params, callback) }
            // The caller gets null right away; the method's own return value reaches only the
            // links after this one.
            return null
        }
        return super.invokeAbility(apiContext, params, callback)
    }
}
