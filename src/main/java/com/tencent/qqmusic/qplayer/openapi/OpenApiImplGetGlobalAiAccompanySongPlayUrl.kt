/*
 * Fetches each song's AI accompany role list for a list of song ids from the open API and reports
 * the results as a map keyed by song id. The request is posted with cmd GetListenList and runs
 * synchronously inside suspendCancellableCoroutine, where any Exception is turned into a failed
 * response object instead of escaping. On success the songMap JSON object is decoded entry by
 * entry; on failure the response is converted by NetworkClient.createFromServerResp. Either way
 * the result reaches the callback once, through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiGlobalAccompanySongRoleList
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.aiaccompany.AiAccompanySongPlayUrlResp
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine

import java.net.SocketTimeoutException
import kotlin.coroutines.resume

/**
 * OpenApiImpl.getGlobalAiAccompanySongPlayUrl
 *
 * [NetworkClient.doGetJsonObject]
 *
 * @param callback 返回歌曲角色列表，key为songId
 * @see [AiAccompanySongPlayUrlResp]
 */
internal suspend fun getGlobalAiAccompanySongPlayUrl(
    songIdList: List<Long>,
    callback: Function1<OpenApiResponse<Map<Long, AiGlobalAccompanySongRoleList>>, Unit>,
) {
    val requestCmd = "GetListenList"
    val request =
        BaseOPIPostRequestBuilder().setCmd(requestCmd).setObject("songIds", songIdList).build()
    val url =
        UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The network call runs on the caller's thread inside this block. Exceptions are caught here,
    // so the coroutine resumes exactly once, with either the parsed response or an error response.
    val resp = suspendCancellableCoroutine<AiAccompanySongPlayUrlResp> { continuation ->
        val result = try {
            val respJsonObj = NetworkClient.doGetJsonObject(
                url,
                request,
                false,
                true,
                0,
                "getGlobalAiAccompanySongPlayUrl"
            )
            GsonHelper.fromJsonElement(respJsonObj, AiAccompanySongPlayUrlResp::class.java)
        } catch (err: Exception) {
            MethodCallLogger.logException(
                err,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$getGlobalAiAccompanySongPlayUrl\$1",
                "invokeSuspend"
            )
            // Logging is skipped when this method name is on the LogUtil blacklist.
            if (!LogUtil.isInBlackList("getGlobalAiAccompanySongPlayUrl")) QLog.logWarn(
                "NetworkClient",
                "[doGetString] fail! method: getGlobalAiAccompanySongPlayUrl, cmd: ${request.getRequestCmd()}, sign: ${request.getReqSign()}, err: ",
                err
            )
            // The error response starts from an empty JSON object and gets ret and subRet of -1,
            // plus a message whose prefix tells a parse failure, a timeout or any other failure
            // apart.
            val errResp: AiAccompanySongPlayUrlResp = GsonHelper.fromJsonString(
                "{}", AiAccompanySongPlayUrlResp::class.java
            )
            errResp.setRet(-1)
            errResp.setSubRet(-1)
            if (err is JsonSyntaxException) {
                errResp.setErrorMsg("Json数据解析失败: ${err.message}")
            } else if (err is SocketTimeoutException) {
                errResp.setErrorMsg("接口请求超时: ${err.message}")
            } else {
                errResp.setErrorMsg("请求失败: ${err.message}")
            }
            errResp
        }
        continuation.resume(result)
    }
    val respModel = if (resp.isSuccess()) {
        val urlsModel = resp.songMap
        val urls = HashMap<Long, AiGlobalAccompanySongRoleList>()
        // Only a songMap that is a JSON object is read. A null or non-object value leaves the map
        // empty, and success is still reported.
        val songMapObject = urlsModel
            ?.takeIf { it.isJsonObject }
            ?.asJsonObject
        songMapObject?.keySet()?.forEach {
            // Keys are song ids held as strings. A key that is not a number is stored under 0, so
            // several such keys overwrite one another.
            urls[it.toLongOrNull() ?: 0L] = GsonHelper.fromJsonElement(
                songMapObject.get(it),
                AiGlobalAccompanySongRoleList::class.java
            )
        }
        OpenApiResponse.success<Map<Long, AiGlobalAccompanySongRoleList>>(urls)
    } else {
        NetworkClient.createFromServerResp(resp)
    }

    NetworkClient.onReturn(callback, respModel)
}
