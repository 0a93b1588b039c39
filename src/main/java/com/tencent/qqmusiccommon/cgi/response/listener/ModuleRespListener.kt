package com.tencent.qqmusiccommon.cgi.response.listener

import com.tencent.qqmusiccommon.cgi.response.ModuleResp
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.OnResultListener

/**
 * Receives the whole reply of a module request: onModuleResponse with the parsed modules, or
 * onError with the request's result code when no module reply was parsed.
 */
abstract class ModuleRespListener : OnResultListener.Stub() {

    override fun onResult(response: CommonResponse) {
        val moduleResp = response.moduleResp
        if (moduleResp == null) {
            onError(response.resultCode)
        } else {
            onModuleResponse(moduleResp)
        }
    }

    abstract fun onModuleResponse(resp: ModuleResp)

    fun getClassName(): String = javaClass.name

    abstract fun onError(errorCode: Int)
}
