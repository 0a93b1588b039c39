package com.alibaba.wow.share.plugins.util

import com.alibaba.wow.commonservice.RemoteLogService
import com.alibaba.wow.router.OService

object SLSShareUtils {
    const val shareDomain = "Share"

    const val shareEventName = "Share"

    val remoteLogService: RemoteLogService by lazy {
        OService.getService(RemoteLogService::class.java)
    }

    val TAG = "SlsSend"

    /**
     * @param domain 一级目录，如分享相关: Share
     *
     * @param event 二级目录
     *
     * @param code 上报日志响应码
     *
     * @param errorMsg 上报日志说明(失败原因)
     *
     * @param args 附加参数
     */
    fun sendLog(
        domain: String,
        event: String,
        code: Int,
        errorMsg: String,
        args: Map<String, Any>
    ) {
        // Forwards the arguments unchanged. The RemoteLogService lookup runs lazily, on the first
        // send only.
        remoteLogService.send(domain, event, code, errorMsg, args)
    }
}
