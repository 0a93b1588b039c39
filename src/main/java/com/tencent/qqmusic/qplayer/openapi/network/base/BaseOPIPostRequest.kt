/*
 * Holds a built open platform POST request as two JSON parts: shared "comm" fields and a
 * command-specific "cgi" object. Every override except the command lookup reads or updates
 * commonBody only. Each one does nothing, or returns null or empty, when its part is null.
 */
package com.tencent.qqmusic.qplayer.openapi.network.base

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo
import java.io.UnsupportedEncodingException

//开放平台cgi的通用请求
class BaseOPIPostRequest : BaseEdgeRequest {

    @SerializedName("comm")
    var commonBody: CommonBody? = null

    @SerializedName("cgi")
    var cgiBody: JsonObject? = null


    override fun updateTime(serverTime: Long) {
        commonBody?.timestamp = serverTime
    }

    override fun updateAccessToken(openIdInfo: OpenIdInfo?) {
        commonBody?.updateAccessToken(openIdInfo);
    }

    /**
     * The command name is the "opi_cmd" entry that BaseOPIPostRequestBuilder.build writes into
     * cgiBody; a missing body or entry gives an empty string.
     */
    override fun getRequestCmd() = cgiBody?.get("opi_cmd")?.asString.orEmpty()

    override fun getRequestAccessToken(): String? {
        return commonBody?.accessToken
    }

    override fun getRequestOpenId(): String? {
        return commonBody?.openId
    }

    @Throws(UnsupportedEncodingException::class)
    override fun generateCacheKey(baseUrl: String): String {
        return commonBody?.generateCacheKey(baseUrl).orEmpty()
    }

    override fun clearOtherData() {
        commonBody?.clearOtherData()
    }

    override fun printSign() {
    }

    /**
     * Returns the signature that build computed and stored on commonBody.
     */
    override fun getReqSign(): String? {
       return commonBody?.sign


    }
}
