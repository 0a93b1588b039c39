/*
 * Names the ACCS lifecycle events and reports each outcome to three sinks in turn: a business
 * exception log tagged "accs-" plus the constant name, a tracking event, and PushMonitor. Both
 * report methods copy args into a string map using toString.
 */
package com.alibaba.wow.push.utils

import com.alibaba.wow.statistics.visible.EventLog

enum class AccsEventType {
    initStart, // accs初始化前
    initSuccess, // accs初始化成功
    initFailed, //accs初始化失败

    connect, //创建accs连接
    disconnect, //断开accs连接

    bindAppSuccess, //绑定appKey成功
    bindAppFailed, //绑定appKey失败

    unbindAppSuccess, //取消绑定appKey成功
    unbindAppFailed, //取消绑定appKey失败

    serviceCreate,
    sendData,
    onResponse,
    onData,

    ;
    /**
     * Puts errorCode and errorMsg in first, so an args entry with either key overwrites them, and
     * a null errorMsg becomes an empty string.
     */
    fun reportFail(errorCode: String, errorMsg: String? = "", args: MutableMap<String, Any>? = null) {

        val dimension = mutableMapOf<String, String>()
        dimension.put("errorCode", errorCode)
        dimension.put("errorMsg", errorMsg ?: "")
        args?.forEach {
            dimension.put(it.key, it.value.toString())
        }
        EventLog.Exception.logBiz("accs-$name", dimension)
        PushUt.trackEvent(name, dimension)
        // Passes the original args rather than the copy, so PushMonitor's eventType entry lands in
        // the caller's map but never in dimension.
        PushMonitor.commitFailure(name, errorCode, errorMsg, args)
    }

    fun reportSuccess(args: MutableMap<String, Any>? = null) {
        val dimension = mutableMapOf<String, String>()
        args?.forEach {
            dimension.put(it.key, it.value.toString())
        }
        EventLog.Exception.logBiz("accs-$name", dimension)
        PushUt.trackEvent(name, dimension)
        PushMonitor.commitSuccess(name, args)
    }

    companion object {
        const val EVENT_TYPE = "eventType"
        private const val TAG = "AccsEventType"
    }
}
