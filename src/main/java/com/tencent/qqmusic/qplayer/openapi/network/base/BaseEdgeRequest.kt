package com.tencent.qqmusic.qplayer.openapi.network.base

import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo
import java.io.UnsupportedEncodingException

/**
 * 网络层通用请求接口
 */
interface BaseEdgeRequest {
    /**
     * 更新服务端时间戳
     */
    fun updateTime(serverTime: Long)

    /**
     * 更新accessToken
     */
    fun updateAccessToken(openIdInfo: OpenIdInfo?);

    /**
     * 获取当前请求中的Cgi指令
     */
    fun getRequestCmd(): String

    /**
     * 获取请求accessToken
     */
    fun getRequestAccessToken(): String?

    /**
     * 获取请求openId
     */
    fun getRequestOpenId(): String?

    /**
     * 生成url缓存的key
     */
    @Throws(UnsupportedEncodingException::class)
    fun generateCacheKey(baseUrl: String): String

    /**
     * 清除其他数据
     */
    fun clearOtherData()

    /**
     * 打印签名调试
     */
    fun printSign();

    /**
     * 获取请求签名
     */
    fun getReqSign(): String?
}
