package com.tencent.qqmusic.openapisdk.core.network

/**
 * Headers and body of one request handed to [NetworkApi.request]; the body goes as post content
 * when it is not empty.
 */
class NetworkParamsBuilder {

    private val headers = mutableListOf<Pair<String, String?>>()

    private var body: String? = null

    fun addHeader(name: String, value: String?): NetworkParamsBuilder {
        headers.add(name to value)
        return this
    }

    fun setBody(body: String?): NetworkParamsBuilder {
        this.body = body
        return this
    }

    fun getHeaders(): List<Pair<String, String?>> = headers.toList()

    fun getBody(): String? = body
}
