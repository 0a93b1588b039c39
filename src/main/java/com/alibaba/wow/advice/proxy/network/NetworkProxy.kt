/*
 * Routes the start of an MtopBusiness request through an AdviceWrapper of type NETWORK, without
 * call-chain recording, so the start is counted and logged and the request runs only when allowed.
 */
package com.alibaba.wow.advice.proxy.network

import com.alibaba.wow.advice.data.RequestType
import com.alibaba.wow.advice.utils.AdviceWrapper
import com.taobao.tao.remotebusiness.MtopBusiness

class NetworkProxy {

    companion object {

        private val wrapper = AdviceWrapper(RequestType.NETWORK, false)

        @JvmStatic
        fun mtopProxy(business: MtopBusiness?, requestType: Int, clazz: Class<*>?) {
            // With a null business the allowed path does nothing, but the call is still counted
            // and logged.
            wrapper.executeVoid({
                business?.startRequest(requestType, clazz)
            }, mutableMapOf())
        }

        @JvmStatic
        fun okHttpProxy() {

        }

        @JvmStatic
        fun httpUrlProxy() {

        }

    }

}
