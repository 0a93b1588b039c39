/*
 * Asks the server to start a super-quality trial of the given type, optionally for one sound
 * effect, and reports the result as an OpenApiResponse<Boolean>. The fetch and parse run inside
 * suspendCancellableCoroutine, and any exception is folded into a response with ret -1. When ret
 * is 0, each returned profit entry replaces its match in the cached VIP profit list and the change
 * is broadcast. A failure during that refresh is only logged and does not change the success
 * result.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.event.event.LoginEvent
import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.ProfitInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.soundeffect.TrySuperQualityReq
import com.tencent.qqmusic.qplayer.openapi.network.soundeffect.TrySuperQualityResponse
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun trySuperQuality(
    type: Int,
    effectInfo: ProfitInfo.SoundEffectInfo?,
    callback: (OpenApiResponse<Boolean>) -> Unit
) {
    val request: BaseEdgeRequest = TrySuperQualityReq(type, effectInfo)
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // resume is called before the block returns, so the blocking request and parse happen on the
    // calling thread and the coroutine proceeds straight away with either response.
    val response: TrySuperQualityResponse = suspendCancellableCoroutine { continuation ->
        val resp: TrySuperQualityResponse = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "trySuperQuality"),
                TrySuperQualityResponse::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$trySuperQuality\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isInBlackList("trySuperQuality")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: trySuperQuality, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                    e
                )
            }
            // On failure, answer with an empty response that carries the error
            GsonHelper.fromJsonString("{}", TrySuperQualityResponse::class.java).apply {
                // The -1 ret sends the check below to the failure branch; the errorMsg prefix
                // depends on whether the exception is JSON syntax, socket timeout or anything
                // else.
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(resp)
    }

    // Only ret == 0 counts as success here; subRet is not consulted.
    val result = if (response.ret == 0) {
        //尝试更新本地的profitInfoList
        try {
            response.profitInfoList?.forEach { item ->
                //查找同一条的profit，用新的profit替代
                val localProfitList = Global.getLoginModuleApi().getVipInfo()?.profitInfoList ?: return@forEach
                // Matching always requires an equal type, and the effectInfo used is the request
                // argument, applied to every returned item rather than taken from the item.
                localProfitList.indexOfFirst {
                    if (it.type != item.type) {
                        return@indexOfFirst false
                    }

                    // 如果没有 effectInfo 参数，只匹配 type
                    if (effectInfo == null) {
                        return@indexOfFirst true
                    }

                    // 如果有 effectInfo 参数，需要同时匹配 type 和 effectInfo
                    // 判断逻辑：如果 it.effectType 或 it.effectId 有一个或多个与 ProfitInfo 中的不一致，就不是同一个
                    val itEffectType = it.soundEffectType?.effectType
                    val itEffectId = it.soundEffectType?.effectId

                    // A local entry without soundEffectType never matches when effectInfo is
                    // given. Example: effectInfo with effectType 2 and effectId 5 matches only a
                    // local entry of the same type whose soundEffectType is also 2 and 5; with
                    // effectInfo null, the first entry of that type is replaced.
                    val effectTypeMatch = itEffectType != null && itEffectType == effectInfo.effectType
                    val effectIdMatch = itEffectId != null && itEffectId == effectInfo.effectId

                    // 只有当 effectType 和 effectId 都匹配时，才认为是同一个
                    effectTypeMatch && effectIdMatch
                }.let { index ->
                    if (index >= 0) {
                        // indexOfFirst means only the first matching local entry is replaced in
                        // the list from getVipInfo(); the event, SongUrlManager refresh and
                        // listen-together notice that follow run once per replaced item.
                        localProfitList[index] = item
                        GlobalEventHandler.pushEvent(
                            LoginEvent(1011)
                        )
                        SongUrlManager.replaceVipInfo(Global.getLoginModuleApi().getVipInfo())
                        Global.getGlobalListenTogetherModule().onVipInfoChanged()
                        MLog.info(
                            "OpenApiImpl",
                            "set new profit, index:$index, item:$item"
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception while refreshing is logged and swallowed, so the trial still reports
            // success(true).
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$trySuperQuality\$1",
                "invokeSuspend"
            )
            MLog.errorThrowable(
                "OpenApiImpl",
                "refresh profitInfoList failed",
                e
            )
        }

        OpenApiResponse.success(true)
    } else {
        // Failures keep the server's ret and use -1 as the second code; for example, a timeout
        // substitute yields create(-1, -1, timeout message).
        OpenApiResponse.create(response.ret, -1, response.errorMsg)
    }
    NetworkClient.onReturn(callback, result)
}
