/*
 * Sends OpenAPI requests, turns the JSON replies into response objects, and handles server codes
 * that call for signature logging, clock correction, token refresh or a plain retry. The three
 * fetch entry points all call doGetJsonObject with a retry count of 0. doGetJsonObject gets a
 * reply from doGetString, which serves it from the cache or from the network, then checks the
 * reply's ret and sub_ret codes. Some codes make it call itself again with a higher retry count,
 * and one case first blocks until the login module refreshes the token. onReturn and launchOnBg
 * let callers move results to the main thread or run work on the shared background scope.
 */
package com.tencent.qqmusic.qplayer.openapi.network

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.event.event.LoginEvent
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.openapisdk.core.login.ErrorType
import com.tencent.qqmusic.openapisdk.core.network.NetworkException
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager
import com.tencent.qqmusic.qplayer.openapi.internal.InvalidJsonException
import com.tencent.qqmusic.qplayer.openapi.internal.OpiCacheHelper
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.utils.isCustomMusicCommand
import com.tencent.qqmusiccommon.util.ApnManager
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * OpenAPI请求封装，负责发起请求、解析返回值，并处理登录态过期和重试
 */
object NetworkClient {

    const val ERROR_UNKNOWN = "未知异常"
    const val ERROR_JSON_PARSE_FAILED = "Json数据解析失败"
    const val ERROR_BACKEND_DATA_INCORRECT = "服务端数据异常"
    /**
     * Numeric code, kept apart from the message strings above it.
     */
    const val ERROR_CODE_NO_NEED_UPDATE = -300
    const val ERROR_INVALID_ARGUMENTS = "无效请求参数"
    const val ERROR_API_TIMEOUT = "接口超时"

    private const val ERROR_CODE_ACCESS_TOKEN_EXPIRE = 11108  // 小票已过期错误码
    private const val ERROR_CODE_REFRESH_TOKEN_EXPIRE = -13 // refreshToken已过期错误码
    private const val ERROR_CODE_NEED_RETRY = 101101 // needretry
    private const val VCHECK_VERIFY_FAIL = 1 // vcheck失败
    const val TAG: String = "NetworkClient"
    /**
     * The SupervisorJob means a failing job launched through launchOnBg does not cancel the other
     * jobs in this scope; the work runs on the IO dispatcher.
     */
    private val opiScope: CoroutineScope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
    /**
     * Caps only the clock-correction and need-retry paths. Retries happen while retryTimes is
     * below 3, so each of those paths gets up to three extra attempts. The token-refresh retries
     * still raise the shared counter, but they do not check it.
     */
    private const val MAX_RETRY_TIMES = 3
    /**
     * Lets onReturn deliver callbacks on the main thread, whatever thread the request ran on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Runs the whole request on the calling thread, so it can block on network I/O and on a token
     * refresh. Any exception becomes a T with ret and subRet of -1 instead of being thrown.
     */
    inline fun <reified T : BaseResponse> BaseEdgeRequest.blockFetchResponse(
            from: String,
            baseUrl: String = UrlConfig.pickOpenApiUrl(
                    Global.isDevopsEnabled,
                    Global.channel
            ),
            enableCache: Boolean = false,
            needCheckTokenIsExpire: Boolean = true
    ): T {
        var response: T?
        try {
            val json = doGetJsonObject(baseUrl, this@blockFetchResponse, enableCache, needCheckTokenIsExpire, 0, from)
            response = GsonHelper.fromJsonElement(json, T::class.java)
        } catch (e: Exception) {
            // Failures from callers on the LogUtil blacklist are not logged, though they are still
            // turned into error responses.
            if (!LogUtil.isInBlackList(from)) {
                QLog.logWarn(
                        TAG,
                        "[doGetString] fail! method: $from, cmd: $requestCmd, sign: $reqSign, err: ",
                        e
                )
            }
            response = handleResponseException<T>(e)
        }
        return response!!
    }

    /**
     * Returns null when the request is neither a POST nor an OPI request, and doGetJsonObject
     * turns that null into InvalidJsonException.
     */
    private fun doGetString(
        baseUrl: String,
        request: BaseEdgeRequest,
        enableCache: Boolean,
        from: String
    ): JsonObject? {
        val startTime = SystemClock.uptimeMillis()
        var cacheKey = ""
        var response: JsonObject? = null
        var cachedResp: JsonObject? = null
        // The cache key comes from the request together with the base URL, so the same request
        // sent to another host gets its own entry.
        if (enableCache) {
            cacheKey = request.generateCacheKey(baseUrl)
            cachedResp = OpiCacheHelper.getFromCache(cacheKey)
        }
        // The connectivity check runs after the cache lookup, so offline callers get
        // NetworkException 1000 even when a cached reply exists.
        if (!ApnManager.isConnected()) {
            throw NetworkException(
                1000,
                "当前网络不可用，请检查网络设置"
            )
        }

        // The network is called only on a cache miss.
        if (cachedResp == null) {
            // POST请求直接提交请求体；OPI请求拼接URL后发起，并按需写入缓存
            if (request is BaseOPIPostRequest) {
                printLog(
                    from,
                    "[doGetString] start, method: $from, cmd: ${request.requestCmd}, sign: ${request.reqSign}, enableCache: $enableCache,"
                )
                response = Global.getNetworkApi().parseAuto(
                    baseUrl,
                    GsonHelper.toJsonObject(request).toString(),
                    from
                )
            } else if (request is BaseOpiRequest) {
                val url = request.generateUrl(baseUrl)
                request.from = from
                printLog(
                    from,
                    "[doGetString] start, method: $from, cmd: ${request.requestCmd}, url: $url, sign: ${request.reqSign}, enableCache: $enableCache,"
                )
                request.from = from
                QLog.logDebug(
                    TAG,
                    "[doGetString] start, method: $from, cmd: ${request.requestCmd}, url: $url, sign: ${request.reqSign}, enableCache: $enableCache,"
                )
                response = Global.getNetworkApi().requestCgi(url, from = from)

                if (enableCache && response != null) {
                    OpiCacheHelper.addToCache(cacheKey, response)
                }
            }
            printLog(
                from,
                "[doGetString] end, method: $from, cmd: ${request.requestCmd}, sign: ${request.reqSign}, duration: ${SystemClock.uptimeMillis() - startTime}ms"
            )
            // cachedResp is always null on this path, so this returns the network reply.
            return cachedResp ?: response
        }
        return cachedResp
    }

    /**
     * True when the open ID is the same but the stored access token differs from the one the
     * request was signed with. For example, if the request was sent with token A under ID X and
     * the login module now holds token B for X, the token was already replaced and a retry can use
     * B.
     */
    private fun isAccessTokenChanged(request: BaseEdgeRequest): Boolean {
        val curOpenInfo = Global.getLoginModuleApi().getOpenIdInfo();
        val oldOpenId = request.requestOpenId
        val oldAccessToken = request.requestAccessToken

        return oldOpenId == curOpenInfo?.openIdValue &&  oldAccessToken != curOpenInfo?.accessTokenValue
    }

    /**
     * Catches any Throwable the callback throws, so an error in caller code is logged instead of
     * escaping the main-thread handler.
     */
    private fun <dataType> ((OpenApiResponse<dataType>) -> Unit)?.invokeSafe(response: OpenApiResponse<dataType>) {
        try {
            this?.invoke(response)
        } catch (t: Throwable) {
            QLog.logWarn(TAG, "OpenApiCallback invoke failed", t)
        }
    }

    fun launchOnBg(
        block: suspend CoroutineScope.() -> Unit,
        error: ((Throwable) -> Unit)? = null
    ): Job {
        // Exceptions thrown by the block reach this handler. If error is null, they are dropped
        // here rather than passed to the default handler.
        val handler = CoroutineExceptionHandler { _, throwable -> error?.invoke(throwable) }
        return opiScope.launch(context = handler) { block() }
    }


    private fun printLog(from: String, msg: String) {
        if (!LogUtil.isInBlackList(from)) {
            QLog.logDebug(TAG, msg)
        }
    }

    /**
     * runBlocking holds the calling thread until the login module answers, so doGetJsonObject
     * should not be driven from the main thread when a refresh is possible.
     */
    private fun waitAccessTokenRefresh(): Boolean {
        return runBlocking {
            awaitTokenRefresh()
        }
    }

    /**
     * Asks the login module to refresh the access token and suspends until it answers; true when
     * the new token is stored.
     */
    private suspend fun awaitTokenRefresh(): Boolean = suspendCancellableCoroutine { continuation ->
        Global.getLoginModuleApi().refreshLogin(Global.opiAppId) { success, _ ->
            if (continuation.isActive) continuation.resume(success)
        }
    }

    /**
     * Copies only ret, subRet and errorMsg; the payload is left out.
     */
    fun <dataType> createFromServerResp(resp: BaseResponse): OpenApiResponse<dataType> {
        return OpenApiResponse.create(resp.ret, resp.subRet, resp.errorMsg)
    }

    internal fun <dataType> createFromServerRespWithData(resp: BaseResponse, data: dataType?): OpenApiResponse<dataType> {
        return OpenApiResponse.createWithData(resp.ret, resp.subRet, resp.errorMsg, data)
    }

    fun <dataType> createResponseFromException(t: Throwable): OpenApiResponse<dataType> {
        QLog.logWarn(TAG, "OpenApiResponse create from exception: ", t)
        return OpenApiResponse.fromThrowable(t)
    }

    /**
     * A null callback is ignored. Otherwise the callback runs later on the main thread, after this
     * method has returned.
     */
    fun <dataType> onReturn(callback: ((OpenApiResponse<dataType>) -> Unit)?, response: OpenApiResponse<dataType>) {
        if (callback == null) return

        mainHandler.post { callback.invokeSafe(response) }
    }

    /**
     * The recursive calls keep the same request object, with updated time or token fields, so
     * signing and cache keys reflect the new values.
     */
    fun doGetJsonObject(
        baseUrl: String,
        request: BaseEdgeRequest,
        enableCache: Boolean,
        needCheckTokenIsExpire: Boolean,
        retryTimes: Int,
        from: String
    ): JsonObject {
        val response = doGetString(baseUrl, request, enableCache, from)
            ?: throw InvalidJsonException(ERROR_BACKEND_DATA_INCORRECT)

        // A missing ret counts as -1, which matches none of the special codes below, so the reply
        // is returned as it is.
        val retCode = response.get("ret")?.asInt ?: -1
        if (retCode == 10203) {
            val subRet = response.get("sub_ret")?.asInt ?: -1
            // With sub_ret 100 only the signature is logged; the call is not retried.
            if (subRet == 100) {
                // 签名校验失败，打印签名信息辅助排查
                request.printSign()
            } else if (subRet == 1200) {
                // ts is divided by 1000 before being stored in the request. For example, ts 5000
                // gives a request time of 5. When ts is absent or retries are used up, the reply
                // falls through unchanged.
                val serverTime = response["ts"]?.asLong ?: -1L
                if (retryTimes < MAX_RETRY_TIMES && serverTime > 0) {
                    // 校准时间之后重试请求
                    NTPTimeManager.updateServerTime(serverTime)
                    MLog.debug(TAG, "doGetJsonObject, retry after update server time.")
                    request.updateTime(serverTime / 1000)
                    return doGetJsonObject(baseUrl, request, enableCache, needCheckTokenIsExpire, retryTimes + 1, from)
                }
            }
        }

        // A missing sub_ret becomes -1, so it can never match the -18 cancel case.
        if (needCheckTokenIsExpire) {
            val subRet = response.get("sub_ret")?.asInt ?: -1
            // The user withdrew authorization: the code logs out, reports the error and sends
            // event 1002, and the failing reply is returned without a retry.
            if (retCode == ERROR_CODE_ACCESS_TOKEN_EXPIRE && subRet == -18) {
                // 用户取消了授权
                QLog.logDebug(TAG, "subRet -18，用户取消了对QQ音乐的授权，退出登录")
                Global.getLoginModuleApi().logout3()
                Global.getLoginModuleApi().notifyError(ErrorType.USER_CANCEL_AUTH)
                GlobalEventHandler.pushEvent(
                    LoginEvent(1002)
                )
            } else {
                // 部分接口通过vcheck判断小票是否过期，其余接口通过ret判断
                val vcheck = response.get("vcheck")?.asInt
                // The vcheck field decides expiry only for custom music commands that carry it;
                // every other reply is judged by ret 11108.
                val tokenExpired = if (vcheck != null && isCustomMusicCommand(request.requestCmd)) {
                    vcheck == VCHECK_VERIFY_FAIL
                } else {
                    retCode == ERROR_CODE_ACCESS_TOKEN_EXPIRE
                }
                if (tokenExpired) {
                    // 登录小票过期
                    QLog.logDebug(TAG, "登录小票已过期，尝试刷新token")
                    val info = Global.getLoginModuleApi().getOpenIdInfo()
                    val refreshToken = info?.refreshTokenValue
                    val authType = info?.type
                    // Tourist logins are OPEN_ID or MUSIC_ID types. They are never refreshed with
                    // a refresh token, even when one exists.
                    val isTourist =  authType == AuthType.OPEN_ID || authType == AuthType.MUSIC_ID
                    if(refreshToken.isNullOrEmpty() || isTourist ) {
                        // The retry passes false for the token check, so a second expiry on the
                        // retried request cannot start another refresh loop.
                        if(isTourist && isAccessTokenChanged(request)){
                            MLog.debug(TAG, "doGetJsonObject, access token changed, retry it.")
                            request.clearOtherData()
                            request.updateAccessToken(Global.getLoginModuleApi().getOpenIdInfo())
                            val respAfterRefreshToken = doGetJsonObject(
                                baseUrl,
                                request,
                                enableCache,
                                false,
                                retryTimes + 1,
                                from
                            )
                            MLog.info(TAG, "respAfterRefreshToken = $respAfterRefreshToken")
                            return respAfterRefreshToken
                        }
                        // Reached by a tourist whose token has not changed, or by any user without
                        // a refresh token: the user is logged out, event 1001 is sent, and the
                        // expired reply is returned.
                        MLog.debug(TAG, "doGetJsonObject, refreshToken is nullOrEmpty, logout")
                        Global.getLoginModuleApi().logout3()
                        GlobalEventHandler.pushEvent(
                            LoginEvent(1001)
                        )
                    } else {
                        GlobalEventHandler.pushEvent(
                            LoginEvent(1004, null, false)
                        )
                        // If the refresh fails, nothing is retried and the expired reply goes back
                        // to the caller.
                        val refreshResult = waitAccessTokenRefresh()
                        if (refreshResult) {
                            // 等待token刷新完成后重试相关请求
                            request.clearOtherData()
                            request.updateAccessToken(Global.getLoginModuleApi().getOpenIdInfo())
                            val respAfterRefreshToken = doGetJsonObject(
                                baseUrl,
                                request,
                                enableCache,
                                false,
                                retryTimes + 1,
                                from
                            )
                            MLog.info(TAG, "respAfterRefreshToken = $respAfterRefreshToken")
                            return respAfterRefreshToken
                        }
                    }
                }
            }
        } else if (retCode == ERROR_CODE_ACCESS_TOKEN_EXPIRE) {
            QLog.logDebug(
                TAG,
                "小票过期: ${response.get("msg")?.asString ?: "empty error msg"}"
            )
            Global.getLoginModuleApi().notifyError(ErrorType.ACCESS_TOKEN_EXPIRED)
            GlobalEventHandler.pushEvent(
                LoginEvent(1004, null, false)
            )
        }
        // The retry count carries over from earlier clock-correction or token retries, so a
        // request that already used two retries gets only one more here.
        if (retCode == ERROR_CODE_NEED_RETRY && retryTimes < MAX_RETRY_TIMES) {
            return doGetJsonObject(
                baseUrl,
                request,
                enableCache,
                needCheckTokenIsExpire,
                retryTimes + 1,
                from
            )
        }
        return response
    }

    /**
     * 接口请求并解析为[T]
     *
     */
    suspend inline fun <reified T : BaseResponse> BaseEdgeRequest.fetchResponse(
        from: String,
        baseUrl: String = UrlConfig.pickOpenApiUrl(
            Global.isDevopsEnabled,
            Global.channel
        ),
        enableCache: Boolean = false,
        needCheckTokenIsExpire: Boolean = true
    ): T = suspendCancellableCoroutine { continuation ->
        var response: T?
        try {
            // The request runs at once on the caller's thread inside the suspend block, and resume
            // is called before the block returns. The caller's dispatcher therefore carries the
            // blocking network and refresh work.
            response = GsonHelper.fromJsonElement(NetworkClient.doGetJsonObject(baseUrl,
                this@fetchResponse, enableCache, needCheckTokenIsExpire, 0, from), T::class.java)
        } catch (e: Exception) {
            if (!LogUtil.isInBlackList(from)) {
                QLog.logWarn(
                    TAG,
                    "[doGetString] fail! method: $from, cmd: $requestCmd, sign: $reqSign, err: ",
                    e
                )
            }
            // Any exception, from the request or from parsing, becomes a T with ret -1 instead of
            // cancelling the coroutine.
            response = handleResponseException<T>(e)
        }
        continuation.resume(response!!)
    }

    /**
     * 异常处理函数
     */
    inline fun <reified T : BaseResponse> handleResponseException(e: Exception): T {
        // Builds an empty T from "{}" and fills in only the error fields. For example, a
        // SocketTimeoutException with message "timeout" gives errorMsg "接口请求超时: timeout", and any
        // other type gets the general "请求失败" prefix.
        return GsonHelper.fromJsonString<T>("{}", T::class.java)
            .apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
    }

    /**
     * 接口请求并解析返回值为[JsonResponse]
     */
    suspend inline fun BaseEdgeRequest.fetchJsonResponse(
        from: String,
        baseUrl: String = UrlConfig.pickOpenApiUrl(
            Global.isDevopsEnabled,
            Global.channel
        ),
        enableCache: Boolean = false,
        needCheckTokenIsExpire: Boolean = true
    ): JsonResponse = suspendCancellableCoroutine { continuation ->
        val response = try {
            // The raw JSON is wrapped without being mapped to a typed class, so only failures in
            // the request itself reach the catch below.
            val json = NetworkClient.doGetJsonObject(baseUrl, this@fetchJsonResponse, enableCache, needCheckTokenIsExpire, 0, from)
            JsonResponse(json)
        } catch (e: Exception) {
            // Unlike the typed fetchers, this logs every failure without checking the caller
            // against the LogUtil blacklist.
            QLog.logWarn(
                TAG,
                "[fetchJsonResponse] fail! method: $from, cmd: $requestCmd, sign: $reqSign, err: ",
                e
            )
            // Uses the same error mapping as handleResponseException, written out for
            // JsonResponse.
            GsonHelper.fromJsonString<JsonResponse>("{}", JsonResponse::class.java)
                .apply {
                    ret = -1
                    subRet = -1
                    errorMsg = when (e) {
                        is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                        is SocketTimeoutException -> "接口请求超时: ${e.message}"
                        else -> "请求失败: ${e.message}"
                    }
                }
        }
        // Always resumes with a value: either the wrapped reply or the ret -1 error object.
        continuation.resume(response)
    }
}
