/*
 * Maps the SDK's network calls onto CycloneHelper's two entry points: requestModule for module and
 * method calls, and request for URL calls. For URL calls, a body string is wrapped into a fresh
 * NetworkParamsBuilder, and the last argument (apiName or from) is passed on unchanged.
 */
package com.tencent.qqmusic.qplayer.impl.cyclone

import com.google.gson.JsonObject
import com.tencent.qqmusic.openapisdk.core.network.NetworkApi
import com.tencent.qqmusic.openapisdk.core.network.NetworkException
import com.tencent.qqmusic.openapisdk.core.network.NetworkParamsBuilder

/**
 * The SDK's [NetworkApi]: every request goes through [CycloneHelper].
 */
class CycloneImpl : NetworkApi {

    @Throws(NetworkException::class)
    override fun requestCgi(module: String, method: String, cgi: String, param: JsonObject?): JsonObject? {
        // CycloneHelper takes the arguments in a different order from this method: cgi first, then
        // method, then module.
        return CycloneHelper.requestModule(cgi, method, module, param)
    }

    @Throws(NetworkException::class)
    override fun request(url: String, params: NetworkParamsBuilder?, body: String?): JsonObject? {
        // A body given apart from the builder is sent as the post content.
        val builder = if (body.isNullOrEmpty()) params else (params ?: NetworkParamsBuilder()).setBody(body)
        // The third argument is always null here. When body is null or empty, params goes on as
        // given, so both a null builder and a null body give a request with no builder.
        return CycloneHelper.request(url, builder, null)
    }

    @Throws(NetworkException::class)
    override fun parseAuto(url: String, body: String?, apiName: String?): JsonObject? {
        // This is the same call as post, except that body may be null, and it goes to setBody as
        // it is.
        return CycloneHelper.request(url, NetworkParamsBuilder().setBody(body), apiName)
    }

    @Throws(NetworkException::class)
    override fun requestCgi(url: String, from: String?): JsonObject? {
        // No builder is sent, only the URL, with from as the third argument.
        return CycloneHelper.request(url, null, from)
    }

    @Throws(NetworkException::class)
    override fun post(url: String, body: String, apiName: String?): JsonObject? {
        return CycloneHelper.request(url, NetworkParamsBuilder().setBody(body), apiName)
    }
}
