package com.tencent.qqmusic.openapisdk.core.network

import com.google.gson.JsonObject

/**
 * 网络接口，统一封装网络请求方法
 */
interface NetworkApi {
    /**
     * 请求Cgi接口
     */
    @Throws(NetworkException::class)
    fun requestCgi(module: String,
                   method: String,
                   cgi: String,
                   param: JsonObject? = null):JsonObject?

    /**
     * 发起网络请求
     */
    @Throws(NetworkException::class)
    fun request(url: String,
                params: NetworkParamsBuilder?,
                body :String?
    ):JsonObject?

    /**
     * 自动解析请求，不需要传递结果类型
     */
    @Throws(NetworkException::class)
    fun parseAuto(url: String,method:String? = null,body :String?): JsonObject?
    /**
     * 获取接口的BaseUrl配置
     */
    fun getBaseUrl(serverType: Int):String = ""
}
