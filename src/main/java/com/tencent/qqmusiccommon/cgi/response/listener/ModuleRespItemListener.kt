package com.tencent.qqmusiccommon.cgi.response.listener

import com.tencent.qqmusiccommon.cgi.response.ModuleResp

/**
 * Receives one module's item of a module reply, converted to [dataClass]. A missing item, a
 * non-zero item code or data that does not convert goes to onError.
 *
 * @param moduleKey the key the module was put under in the request
 */
abstract class ModuleRespItemListener<T>(
    private val moduleKey: String,
    private val dataClass: Class<T>
) : ModuleRespListener() {

    override fun onModuleResponse(resp: ModuleResp) {
        handleResponse(resp)
    }

    fun handleResponse(resp: ModuleResp) {
        val item = resp.get(moduleKey)
        if (item == null) {
            onError(resp.code)
            return
        }
        if (item.code != 0) {
            onError(item.code)
            return
        }
        val data = item.convert(dataClass)
        if (data == null) {
            onError(item.code)
        } else {
            onSuccess(data)
        }
    }

    abstract fun onSuccess(data: T)
}
