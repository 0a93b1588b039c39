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
    fun parseAuto(url: String, body: String? = null, apiName: String?): JsonObject?

    /**
     * 请求已拼好参数的Cgi地址
     */
    @Throws(NetworkException::class)
    fun requestCgi(url: String, from: String?): JsonObject?

    /**
     * 以body为post内容发起请求
     */
    @Throws(NetworkException::class)
    fun post(url: String, body: String, apiName: String?): JsonObject?

    /**
     * 以json字符串为post内容发起请求
     */
    @Throws(NetworkException::class)
    fun postJsonObject(url: String, json: String, apiName: String?): JsonObject? = post(url, json, apiName)
    /**
     * 获取接口的BaseUrl配置
     */
    fun getBaseUrl(serverType: Int):String = ""
}
