/*
 * Declares a push-connection client: switching account, a bind request with a nullable Int result,
 * init settings, and handling of pushed byte payloads.
 */
package com.tencent.qqmusic.openapisdk.business_common.wns.pushmanager

import com.tencent.qqmusic.openapisdk.business_common.Global

/**
 * Callers who omit commonParam get Global.getCommonParamsMap() evaluated afresh on each call.
 */
interface IWnsApi {
    /**
     * 设置账号
     */
    fun setAccount(oldUin: String)

    /**
     * 请求连接时的参数
     */
    fun requestBindWns(
        device: String,
        ticket: String,
        bizParam: Map<String, Any>,
        commonParam: Map<String, @JvmSuppressWildcards Any> = Global.getCommonParamsMap()
    ): Int?

    /**
     * 初始化参数
     */
    fun getInitParam(): WnsInitParam

    /**
     * push消息接口
     */
    fun handlePushData(pushMap: MutableMap<String, ByteArray>?)

}
