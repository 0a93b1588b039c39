/*
 * Reports login success and failure monitor points to the remote log service under the login
 * module. Each report is tagged with eventType plus any extra fields. Nothing is sent when the
 * service lookup returns null.
 */
package com.uc.thirdauth.sdk.util

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.RemoteLogService
import com.alibaba.wow.router.OService

/**
 * @description login相关监控上报
 */
object LoginMonitor {
    const val module = "login"


    /**
     * 注册普通事件成功接口
     * @param monitorPoint 监控点
     * @param eventType 事件类型 taobao
     * @param extrals 扩展字段
     */
    fun commitSuccess(
        monitorPoint: String,
        eventType: String,
        extrals: Map<String, String>? = null
    ) {
        // Caller extras are added after eventType, so an extras key named eventType overrides it.
        val extralMap = mutableMapOf<String, Any>("eventType" to eventType)
        if (extrals != null) {
            extralMap.putAll(extrals)
        }

        OService.getService(RemoteLogService::class.java)?.send(
            module,
            monitorPoint,
            extralMap
        )

    }

    /**
     * 注册普通失败事件接口
     * @param monitorPoint 监控点
     * @param eventType 事件类型 taobao
     * @param errorCode 错误码 推荐使用自定义错误码。
     * @param extrals 扩展字段
     */
    fun commitFailed(
        monitorPoint: String,
        eventType: String,
        errorCode: String,
        errorMsg: String? = "",
        extrals: Map<String, String>? = null
    ) {
        // Merging works as in commitSuccess: an eventType key in extrals replaces the argument.
        val hashMap = mutableMapOf<String, Any>("eventType" to eventType)
        extrals?.let {
            hashMap.putAll(it)
        }

        // The code stays 0 when errorCode is not an int, e.g. "abc"; "-2001" becomes -2001.
        var code = 0

        try {
            code = errorCode.toInt()
        } catch (e: Exception) {
            LogUtils.i("LoginMonitor", "commitFailed: errorCode is not a number ${e.message}")
        }

        OService.getService(RemoteLogService::class.java)?.send(
            module,
            monitorPoint,
            code,
            errorMsg,
            hashMap
        )

    }
}
