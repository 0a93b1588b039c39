/*
 * Fetches AI accompany roles from the open API, optionally narrowed by roleID, and reports them
 * through callback. The blocking request and Gson parse run inside suspendCancellableCoroutine,
 * and any exception is turned into a response with ret and subRet of -1 plus an error message, so
 * the coroutine resumes with a value in every case. A response failing isSuccess is converted by
 * NetworkClient.createFromServerResp. A successful one has each role's voicePromptsRow JSON object
 * unpacked into a map of prompt lists. Both outcomes reach callback through
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIAccompanyRole
import com.tencent.qqmusic.openapisdk.model.aiaccompany.VoicePrompts
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.aiaccompany.AiAccompanyRoleResp
import com.tencent.qqmusic.qplayer.openapi.network.aiaccompany.GetAiAccompanyRole
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

/**
 * 获取 AI 陪伴角色列表，并把每个角色的 voicePromptsRow 解析为语音提示表
 */
internal suspend fun fetchAiAccompanyRoleList(
    roleID: Long?,
    callback: (OpenApiResponse<List<AIAccompanyRole>>) -> Unit,
) {
    // The nullable roleID is passed straight into the request.
    val request: BaseEdgeRequest = GetAiAccompanyRole(roleID)
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The block runs the request synchronously and resumes once before it returns, so the suspend
    // point only bridges the blocking call into the coroutine.
    val response = suspendCancellableCoroutine<AiAccompanyRoleResp> { continuation ->
        val resp: AiAccompanyRoleResp? = try {
            // A network failure or a JSON parse failure both throw here and fall into the catch
            // below.
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "getAiAccompanyRoleList"),
                AiAccompanyRoleResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$getAiAccompanyRoleList\$1",
                "invokeSuspend"
            )
            // The error log is skipped when this method name is on the log blacklist; the
            // exception is still logged above.
            if (!LogUtil.isInBlackList("getAiAccompanyRoleList")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: getAiAccompanyRoleList, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                    e
                )
            }
            // 请求失败时构造一个空响应并填入错误信息
            GsonHelper.fromJsonString("{}", AiAccompanyRoleResp::class.java).apply {
                ret = -1
                subRet = -1
                // The message prefix depends on the exception type: JsonSyntaxException for bad
                // JSON, SocketTimeoutException for a timeout, and a generic prefix otherwise, each
                // followed by e.message.
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                    is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                    else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
                }
            }
        }
        continuation.resume(resp!!)
    }
    // The synthetic -1 response built in the catch takes this branch too.
    val result = if (!response.isSuccess) {
        NetworkClient.createFromServerResp<List<AIAccompanyRole>>(response)
    } else {
        // Null entries are dropped, and the remaining role objects are changed in place and
        // returned, not copied.
        val wrapList = response.roleList
            .filterNotNull()
            .map {
                // Every key in voicePromptsRow gets an entry; if safeFromJsonElement yields null
                // for a key's value, that key maps to an empty list.
                val voiceMap = hashMapOf<String, List<VoicePrompts>>()
                it.voicePromptsRow?.also { jsonObj ->
                    jsonObj.keySet()?.forEach { key ->
                        voiceMap[key] =
                            GsonHelper.safeFromJsonElement(it.voicePromptsRow?.get(key), Array<VoicePrompts>::class.java)?.toList() ?: emptyList()
                    }
                }
                // A role without voicePromptsRow still gets an empty map here.
                it.voicePrompts = voiceMap
                it
            }
        OpenApiResponse.success(wrapList)
    }
    NetworkClient.onReturn(callback, result)
}
