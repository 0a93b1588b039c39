/*
 * Implements the user-account calls of the open API: fetching user info and the green, partner and
 * IoT VIP details over the network, and answering free-trial questions from cached VIP data. Each
 * fetch runs on a background coroutine through NetworkClient.launchOnBg. It builds a request,
 * performs a blocking JSON GET and turns any thrown exception into a response with ret and subRet
 * set to -1. It then maps that response to an OpenApiResponse, which always goes back through
 * NetworkClient.onReturn. The green and partner fetches write their VipInfo into the login module,
 * and the free-trial checks read that cache first.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.model.VipIcon
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.openapi.IUserAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.IotVipInfo
import com.tencent.qqmusic.openapisdk.model.ProfitInfo
import com.tencent.qqmusic.openapisdk.model.UserInfo
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.UserInfoApiReq
import com.tencent.qqmusic.qplayer.openapi.network.UserInfoApiResp
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.vip.GetGreenVipInfoApiReq
import com.tencent.qqmusic.qplayer.openapi.network.vip.GetIotVipInfoApi
import com.tencent.qqmusic.qplayer.openapi.network.vip.GetIotVipInfoApiResp
import com.tencent.qqmusic.qplayer.openapi.network.vip.GetPartnerVipInfoApi
import com.tencent.qqmusic.qplayer.openapi.network.vip.GetPartnerVipInfoApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Has no state of its own: every method reads global singletons (Global, IPCSdkManager,
 * CommonConfigManager), so calls may overlap freely apart from their shared writes to the login
 * module's VIP cache.
 */
class UserAPIImpl : BaseAPIImpl(), IUserAPI {
    /**
     * needCheckTokenIsExpire is passed straight to doGetJsonObject, whereas the VIP fetches below
     * always pass true there.
     */
    override fun fetchUserInfo(callback: ((OpenApiResponse<UserInfo>) -> Unit)?, needCheckTokenIsExpire: Boolean) {
        NetworkClient.launchOnBg({
            // The request gets 1 in IPC mode and null otherwise, so the same IPC check decides
            // both the request shape and the uin sync further down.
            val request: BaseEdgeRequest = UserInfoApiReq(if (IPCSdkManager.isUseIpc()) 1 else null)
            val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            // The block runs the request synchronously and resumes before returning, so this never
            // really suspends; it just yields the JsonResponse on the background thread.
            val jsonResponse = suspendCancellableCoroutine<JsonResponse> { continuation ->
                val response = try {
                    JsonResponse(NetworkClient.doGetJsonObject(url, request, false, needCheckTokenIsExpire, 0, "fetchUserInfo"))
                } catch (e: Exception) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/UserAPIImpl\$fetchUserInfo\$1", "invokeSuspend")
                    // fetchUserInfo always logs the failure, unlike the partner and IoT fetches,
                    // which first consult LogUtil's black list.
                    QLog.e("NetworkClient", "[fetchJsonResponse] fail! method: fetchUserInfo, cmd: " + request.requestCmd + ", sign: " + request.reqSign + ", err: ", e)
                    // A failed request is answered with an empty response marked as failed
                    GsonHelper.fromJsonString("{}", JsonResponse::class.java).apply {
                        // Both codes are set to -1 so that isSuccess is false and the failure
                        // takes the createFromServerResp path below, carrying errorMsg with it.
                        ret = -1
                        subRet = -1
                        errorMsg = when (e) {
                            is JsonSyntaxException -> "Json数据解析失败: " + e.message
                            is SocketTimeoutException -> "接口请求超时: " + e.message
                            else -> "请求失败: " + e.message
                        }
                    }
                }
                continuation.resume(response)
            }
            // A successful response can still fail here: if the body has no userInfo or cannot be
            // mapped, the caller gets a parse-failure error instead of success.
            val openApiResp = if (jsonResponse.isSuccess) {
                val userInfo = GsonHelper.safeFromJsonElement(jsonResponse.jsonObj, UserInfoApiResp::class.java)?.userInfo
                if (userInfo == null) {
                    OpenApiResponse.error("Json数据解析失败")
                } else {
                    // ## 如果是IPC模式下，同步uin到IPCSdkManager
                    if (IPCSdkManager.isUseIpc()) {
                        // A missing encUin is stored as an empty string rather than skipped, so
                        // the IPC uin is always overwritten after a successful fetch.
                        IPCSdkManager.setSdkUin(userInfo.encUin ?: "")
                    }
                    OpenApiResponse.success(userInfo)
                }
            } else {
                // Server-side failures and the synthetic -1 responses built above both end up
                // here, so the callback sees the server's or the exception's message.
                NetworkClient.createFromServerResp(jsonResponse)
            }
            // Every path through the block calls onReturn exactly once; the trailing lambda covers
            // exceptions thrown after the request step.
            NetworkClient.onReturn(callback, openApiResp)
        }) {
            // Errors escaping the main block are turned into a response by
            // createResponseFromException and delivered to the same callback.
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        }
    }

    /**
     * Fetches the green VIP info, fills in its icon URLs and caches it in the login module before
     * answering.
     */
    override fun fetchGreenMemberInformation(callback: ((OpenApiResponse<VipInfo>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val request: BaseEdgeRequest = GetGreenVipInfoApiReq()
            val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            val networkResp = suspendCancellableCoroutine<JsonResponse> { continuation ->
                val response = try {
                    JsonResponse(NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchGreenMemberInformation"))
                } catch (e: Exception) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/UserAPIImpl\$fetchGreenMemberInformation\$1", "invokeSuspend")
                    QLog.e("NetworkClient", "[fetchJsonResponse] fail! method: fetchGreenMemberInformation, cmd: " + request.requestCmd + ", sign: " + request.reqSign + ", err: ", e)
                    GsonHelper.fromJsonString("{}", JsonResponse::class.java).apply {
                        ret = -1
                        subRet = -1
                        errorMsg = when (e) {
                            is JsonSyntaxException -> "Json数据解析失败: " + e.message
                            is SocketTimeoutException -> "接口请求超时: " + e.message
                            else -> "请求失败: " + e.message
                        }
                    }
                }
                continuation.resume(response)
            }
            // A non-success response, or a success whose body cannot become a VipInfo, leaves this
            // null and skips the cache update.
            val optionalVipInfo = if (networkResp.isSuccess) {
                // Icons come from the remote config when it exists. For example, if the config's
                // greenVipIcon is blank, VipIcon.getDefault().greenVipIcon is used for that field
                // alone, while a non-blank hugeVipIcon from the same config is kept.
                GsonHelper.safeFromJsonElement(networkResp.jsonObj, VipInfo::class.java)?.also { vipInfo ->
                    val vipIcon = CommonConfigManager.getConfig()?.vipIcon ?: VipIcon.getDefault()
                    vipInfo.greenVipIcon = vipIcon.greenVipIcon.takeIf(String::isNotBlank) ?: VipIcon.getDefault().greenVipIcon
                    vipInfo.hugeVipIcon = vipIcon.hugeVipIcon.takeIf(String::isNotBlank) ?: VipIcon.getDefault().hugeVipIcon

                    // The icons are set before caching, so getVipInfo in later calls returns
                    // the filled-in icons. This cache is what the free-trial checks below read
                    // first.
                    Global.getLoginModuleApi().updateVipInfo(vipInfo, true)
                }
            } else null
            // A null here has two causes: a successful response that failed to parse gets a
            // parse-failure message, while a failed response keeps the server's own error.
            val openApiResp = if (optionalVipInfo == null) {
                if (networkResp.isSuccess) OpenApiResponse.error("Json数据解析失败") else NetworkClient.createFromServerResp(networkResp)
            } else {
                OpenApiResponse.success(optionalVipInfo)
            }
            // The VipInfo passed to the callback is the same object handed to updateVipInfo, icons
            // included.
            NetworkClient.onReturn(callback, openApiResp)
        }) {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        }
    }

    /**
     * Works like the green fetch, but parses the body straight into GetPartnerVipInfoApiResp and
     * leaves the icons untouched.
     */
    override fun fetchPartnerMemberInformation(callback: ((OpenApiResponse<VipInfo>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val request: BaseEdgeRequest = GetPartnerVipInfoApi()
            val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            val networkResp = suspendCancellableCoroutine<GetPartnerVipInfoApiResp> { continuation ->
                val response = try {
                    GsonHelper.fromJsonElement(NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchPartnerMemberInformation"), GetPartnerVipInfoApiResp::class.java)
                } catch (e: Exception) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/UserAPIImpl\$fetchPartnerMemberInformation\$1", "invokeSuspend")
                    // Logging is skipped when this method name is on LogUtil's black list; the
                    // exception is still recorded by MethodCallLogger above.
                    if (!LogUtil.isInBlackList("fetchPartnerMemberInformation")) {
                        QLog.e("NetworkClient", "[doGetString] fail! method: fetchPartnerMemberInformation, cmd: " + request.requestCmd + ", sign: " + request.reqSign + ", err: ", e)
                    }
                    GsonHelper.fromJsonString("{}", GetPartnerVipInfoApiResp::class.java).apply {
                        ret = -1
                        subRet = -1
                        errorMsg = when (e) {
                            is JsonSyntaxException -> "Json数据解析失败: " + e.message
                            is SocketTimeoutException -> "接口请求超时: " + e.message
                            else -> "请求失败: " + e.message
                        }
                    }
                }
                continuation.resume(response!!)
            }
            // A successful response without vipInfo is reported through createFromServerResp, not
            // as a parse error as in the green fetch.
            val vipInfo = if (networkResp.isSuccess) networkResp.vipInfo else null
            val openApiResp = if (vipInfo == null) {
                NetworkClient.createFromServerResp(networkResp)
            } else {
                // The cache is updated only when vipInfo is present, so a failed call keeps
                // whatever VIP info was cached before.
                Global.getLoginModuleApi().updateVipInfo(vipInfo, true)
                OpenApiResponse.success(vipInfo)
            }
            NetworkClient.onReturn(callback, openApiResp)
        }) {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        }
    }

    /**
     * Fetches IoT VIP info; the result is neither cached in the login module nor post-processed.
     */
    override fun fetchIotMemberInformation(callback: ((OpenApiResponse<IotVipInfo>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val request: BaseEdgeRequest = GetIotVipInfoApi()
            val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            val networkResp = suspendCancellableCoroutine<GetIotVipInfoApiResp> { continuation ->
                val response = try {
                    GsonHelper.fromJsonElement(NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchIotMemberInformation"), GetIotVipInfoApiResp::class.java)
                } catch (e: Exception) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/UserAPIImpl\$fetchIotMemberInformation\$1", "invokeSuspend")
                    if (!LogUtil.isInBlackList("fetchIotMemberInformation")) {
                        QLog.e("NetworkClient", "[doGetString] fail! method: fetchIotMemberInformation, cmd: " + request.requestCmd + ", sign: " + request.reqSign + ", err: ", e)
                    }
                    GsonHelper.fromJsonString("{}", GetIotVipInfoApiResp::class.java).apply {
                        ret = -1
                        subRet = -1
                        errorMsg = when (e) {
                            is JsonSyntaxException -> "Json数据解析失败: " + e.message
                            is SocketTimeoutException -> "接口请求超时: " + e.message
                            else -> "请求失败: " + e.message
                        }
                    }
                }
                continuation.resume(response!!)
            }
            val openApiResp = if (networkResp.isSuccess) {
                // iotVipInfo is wrapped as it is, with no null check like the other fetches use.
                OpenApiResponse.success(networkResp.iotVipInfo)
            } else {
                NetworkClient.createFromServerResp(networkResp)
            }
            NetworkClient.onReturn(callback, openApiResp)
        }) {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        }
    }

    /**
     * Delegates entirely to the open API module's trySuperQuality with the same type, then
     * forwards its response to the callback through onReturn.
     */
    @Throws(NoImplFoundException::class)
    override fun openFreeLimitedTimeAuth(type: Int, callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        Global.getOpenApiModule().trySuperQuality(type) {
            NetworkClient.onReturn(callback, it)
        }
    }

    /**
     * Answers from the cached VIP info when present, so the network is hit only when the cache is
     * empty.
     */
    override fun getFreeLimitedTimeProfitInfo(type: Int, callback: ((OpenApiResponse<ProfitInfo>) -> Unit)?) {
        NetworkClient.launchOnBg({
            // blockingGet runs fetchGreenMemberInformation, which on success also fills the cache
            // for later calls; on failure data is null.
            val vipInfo = Global.getLoginModuleApi().getVipInfo() ?: blockingGet<VipInfo> { fetchGreenMemberInformation(it) }.data
            // The type is passed unchanged to VipInfo.getFreeLimitedTimeProfitInfo, and no VIP
            // info counts the same as no profit info for that type.
            val profitInfo = vipInfo?.getFreeLimitedTimeProfitInfo(type)
            if (profitInfo != null) {
                NetworkClient.onReturn(callback, OpenApiResponse.success(profitInfo))
            } else {
                // Both a missing VIP record and a missing profit entry produce this same generic
                // error, so the caller cannot tell them apart.
                NetworkClient.onReturn(callback, OpenApiResponse.error("请求错误"))
            }
        }) {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        }
    }

    /**
     * When no VIP info can be obtained, the answer is success(false), not an error; only thrown
     * exceptions reach the error lambda.
     */
    override fun canTryPlayDolbyQuality(callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val vipInfo = Global.getLoginModuleApi().getVipInfo()
                ?: blockingGet<VipInfo> { fetchGreenMemberInformation(it) }.data
            // The type constant given to canTryProfitByType is the only difference from the galaxy
            // and excellent checks, apart from the fallback fetch.
            NetworkClient.onReturn(callback, OpenApiResponse.success(vipInfo?.canTryProfitByType(2) ?: false))
        }) {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        }
    }

    override fun canTryPlayGalaxyQuality(callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg({
            // Unlike the Dolby check, a cache miss falls back to the open API module's
            // fetchVipInfo rather than fetchGreenMemberInformation.
            val vipInfo = Global.getLoginModuleApi().getVipInfo()
                ?: blockingGet<VipInfo?> { Global.getOpenApiModule().fetchVipInfo(it) }.data
            NetworkClient.onReturn(callback, OpenApiResponse.success(vipInfo?.canTryProfitByType(3) ?: false))
        }) {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        }
    }

    /**
     * Same flow as the galaxy check, with type constant 1; a null VipInfo or a false
     * canTryProfitByType both give success(false).
     */
    override fun canTryPlayExcellentQuality(callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val vipInfo = Global.getLoginModuleApi().getVipInfo()
                ?: blockingGet<VipInfo?> { Global.getOpenApiModule().fetchVipInfo(it) }.data
            NetworkClient.onReturn(callback, OpenApiResponse.success(vipInfo?.canTryProfitByType(1) ?: false))
        }) {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        }
    }
}
