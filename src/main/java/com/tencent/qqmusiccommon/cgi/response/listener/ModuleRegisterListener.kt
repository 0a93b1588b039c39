/*
 * Fans one module response out to many item listeners: each error code and each ModuleResp goes,
 * in registration order, to every listener added through addListener.
 */
package com.tencent.qqmusiccommon.cgi.response.listener

import com.tencent.qqmusiccommon.cgi.response.ModuleResp

class ModuleRegisterListener : ModuleRespListener() {
    private val listeners: ArrayList<ModuleRespItemListener<Any?>> = ArrayList()

    override fun onError(errorCode: Int) {
        listeners.forEach {
            it.onError(errorCode)
        }
    }

    override fun onModuleResponse(resp: ModuleResp) {
        listeners.forEach {
            it.handleResponse(resp)
        }
    }

    fun addListener(listener: ModuleRespItemListener<Any?>) {
        listeners.add(listener)
    }
}
