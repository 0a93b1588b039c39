/*
 * Implements the operation-area API. Each method builds a request, sends it on a background
 * coroutine through NetworkClient, turns the JSON reply into an Area or AreaShelf, and hands an
 * OpenApiResponse to the caller's callback. Every method follows the same path: pick the endpoint
 * from Global's devops flag and channel, run doGetJsonObject, replace any Exception from it with a
 * JsonResponse whose ret and subRet are -1, then branch on isSuccess. On success the reply is
 * parsed: a non-null result becomes a success response and a null one becomes a failure with a
 * server-data-error message. An unsuccessful reply is converted by createFromServerResp. The only
 * state shared between calls is the Global settings, which are read on each request.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.IOperAreaAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Area
import com.tencent.qqmusic.openapisdk.model.AreaShelf
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.internal.InvalidJsonException
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.area.GetAreaApiReq
import com.tencent.qqmusic.qplayer.openapi.network.area.GetShelfContentApiReq
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

/**
 * Has no fields. Each call builds its own request and response objects, so calls do not depend on
 * each other or on the order they are made in.
 */
class OperAreaAPIImpl : IOperAreaAPI {
    /**
     * Passes the fixed value 0x27b where fetchAreaSectionByShelfTypes passes the caller's areaId.
     * It also differs by passing true as the third argument of doGetJsonObject and by rethrowing
     * parse errors instead of mapping them to null.
     */
    override fun fetchDolbySectionByShelfTypes(
        shelfTypes: MutableList<Int?>?,
        callback: ((OpenApiResponse<Area?>) -> Unit)?
    ) {
        NetworkClient.launchOnBg(
            {
                // Null entries are dropped and a null list stays null; for example [1, null, 3]
                // becomes [1, 3].
                var request = GetAreaApiReq(0x27b, shelfTypes?.filterNotNull())
                // The URL is picked on every call, so a change to Global.isDevopsEnabled or
                // Global.channel takes effect on the next request.
                var API = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
                // The blocking doGetJsonObject call runs inside this block, and the continuation
                // is resumed before the block returns. The coroutine therefore continues with
                // either the reply or a substitute failure response, and no exception of type
                // Exception escapes this step.
                var response = suspendCancellableCoroutine<JsonResponse> { continuation ->
                    continuation.resume(
                        try {
                            // The method name passed as the last argument is the same one written
                            // into the warning log if the call fails.
                            NetworkClient.doGetJsonObject(API, request, true, true, 0, "fetchDolbySectionByShelfTypes")
                                .let { JsonResponse(it) }
                        } catch (e: Exception) {
                            // On any Exception the command and signature are logged. A
                            // JsonResponse is then built from an empty JSON object and marked with
                            // ret and subRet of -1, so the code below receives a response object
                            // instead of a thrown error.
                            QLog.logWarn("NetworkClient", "[fetchJsonResponse] fail! method: ${"fetchDolbySectionByShelfTypes"}, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ", e)
                            GsonHelper.fromJsonString("{}", JsonResponse::class.java).apply {
                                ret = -1
                                subRet = -1
                                // The message depends on the exception type: a JsonSyntaxException
                                // gives a JSON parse failure text, a SocketTimeoutException a
                                // request timeout text, and anything else a generic request
                                // failure text. Each is followed by the exception's own message.
                                errorMsg = when (e) {
                                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                                    else -> "请求失败: ${e.message}"
                                }
                            }
                        }
                    )
                }
                var reps: OpenApiResponse<Area?> = if (response.isSuccess) {
                    val parseData = try {
                        // The blank Area only serves as the receiver of parseFromJsonObj; its
                        // possibly null result is what gets used.
                        Area(emptyList(), "", "", "").parseFromJsonObj(response.jsonObj)
                    } catch (e: IllegalStateException) {
                        MLog.infoThrowable("NetworkClient", "[fetchDolbySectionByShelfTypes] error", e)
                        // An IllegalStateException from parsing is logged and rethrown as
                        // InvalidJsonException, leaving the launch block. The area and Galaxy
                        // methods instead turn the same error into a null result.
                        throw InvalidJsonException("服务端数据异常")
                    }
                    // A null parse result becomes a failure carrying a server-data-error message.
                    if (parseData != null) OpenApiResponse.Companion.success(parseData)
                    else OpenApiResponse.Companion.failure("服务端数据异常")
                } else {
                    // When isSuccess is false, no parsing is attempted and the reply is converted
                    // by NetworkClient.createFromServerResp.
                    NetworkClient.createFromServerResp(response)
                }
                // Each normal run of the block ends here with a single response, and callback may
                // be null.
                NetworkClient.onReturn(callback, reps)
            },
            error = { e -> NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e)) }
        )
    }

    /**
     * Same flow for a caller-chosen areaId, passing false as the third argument of
     * doGetJsonObject. An IllegalStateException during parsing is logged and mapped to null, so
     * the caller gets a failure response instead of an exception leaving the block.
     */
    override fun fetchAreaSectionByShelfTypes(
        areaId: Int,
        shelfTypes: MutableList<Int?>?,
        callback: ((OpenApiResponse<Area?>) -> Unit)?
    ) {
        NetworkClient.launchOnBg(
            {
                // areaId is passed unchanged, and shelfTypes get the same null filtering as in the
                // fixed-id methods.
                var request = GetAreaApiReq(areaId, shelfTypes?.filterNotNull())
                var API = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
                var response = suspendCancellableCoroutine<JsonResponse> { continuation ->
                    continuation.resume(
                        try {
                            NetworkClient.doGetJsonObject(API, request, false, true, 0, "fetchAreaSectionByShelfTypes")
                                .let { JsonResponse(it) }
                        } catch (e: Exception) {
                            QLog.logWarn("NetworkClient", "[fetchJsonResponse] fail! method: ${"fetchAreaSectionByShelfTypes"}, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ", e)
                            GsonHelper.fromJsonString("{}", JsonResponse::class.java).apply {
                                ret = -1
                                subRet = -1
                                errorMsg = when (e) {
                                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                                    else -> "请求失败: ${e.message}"
                                }
                            }
                        }
                    )
                }
                var reps: OpenApiResponse<Area?> = if (response.isSuccess) {
                    val parseData = try {
                        Area(emptyList(), "", "", "").parseFromJsonObj(response.jsonObj)
                    } catch (e: IllegalStateException) {
                        MLog.infoThrowable("NetworkClient", "[fetchAreaSectionByShelfTypes] error", e)
                        // Yielding null sends this case to the failure branch just below, with the
                        // server-data-error message.
                        null
                    }
                    if (parseData != null) OpenApiResponse.Companion.success(parseData)
                    else OpenApiResponse.Companion.failure("服务端数据异常")
                } else {
                    NetworkClient.createFromServerResp(response)
                }
                NetworkClient.onReturn(callback, reps)
            },
            error = { e -> NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e)) }
        )
    }

    /**
     * Fetches one page of a shelf's content. shelfId, contentSize, lastContentId and areaId go
     * unchanged into GetShelfContentApiReq, and the reply is parsed into an AreaShelf with a
     * hasMore flag set.
     */
    override fun fetchShelfContent(
        shelfId: Int,
        contentSize: Int,
        lastContentId: String,
        areaId: Int,
        callback: ((OpenApiResponse<AreaShelf?>) -> Unit)?
    ) {
        NetworkClient.launchOnBg(
            {
                var request = GetShelfContentApiReq(shelfId, contentSize, lastContentId, areaId)
                var API = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
                var response = suspendCancellableCoroutine<JsonResponse> { continuation ->
                    continuation.resume(
                        try {
                            // Passes false as the third argument, as fetchAreaSectionByShelfTypes
                            // does.
                            NetworkClient.doGetJsonObject(API, request, false, true, 0, "fetchShelfContent")
                                .let { JsonResponse(it) }
                        } catch (e: Exception) {
                            QLog.logWarn("NetworkClient", "[fetchJsonResponse] fail! method: ${"fetchShelfContent"}, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ", e)
                            GsonHelper.fromJsonString("{}", JsonResponse::class.java).apply {
                                ret = -1
                                subRet = -1
                                errorMsg = when (e) {
                                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                                    else -> "请求失败: ${e.message}"
                                }
                            }
                        }
                    )
                }
                var reps: OpenApiResponse<AreaShelf?> = if (response.isSuccess) {
                    val parseData = try {
                        // The blank AreaShelf acts only as the receiver of parseFromRespJsonObj,
                        // whose possibly null result is used.
                        AreaShelf(
                            0,
                            0,
                            emptyList(),
                            "",
                        ).parseFromRespJsonObj(response.jsonObj)
                    } catch (e: IllegalStateException) {
                        MLog.infoThrowable("NetworkClient", "[fetchShelfContent] error", e)
                        // As in fetchDolbySectionByShelfTypes, a parse IllegalStateException is
                        // logged and rethrown as InvalidJsonException instead of producing a
                        // failure response here.
                        throw InvalidJsonException("服务端数据异常")
                    }
                    if (parseData != null) {
                        OpenApiResponse.Companion.success<AreaShelf?>(parseData).apply {
                            // hasMore is true whenever the returned page holds at least one item:
                            // a page of 20 items gives true and an empty page gives false. The
                            // caller therefore sees hasMore false only once a page comes back
                            // empty.
                            hasMore = parseData.shelfItems.isNotEmpty()
                        }
                    } else OpenApiResponse.Companion.failure("服务端数据异常")
                } else {
                    NetworkClient.createFromServerResp(response)
                }
                NetworkClient.onReturn(callback, reps)
            },
            error = { e -> NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e)) }
        )
    }


    /**
     * Like fetchDolbySectionByShelfTypes, with the fixed value 0x235 in the areaId position. A
     * parse IllegalStateException is rethrown as InvalidJsonException without being logged first.
     */
    override fun fetchHiresSectionByShelfTypes(
        shelfTypes: MutableList<Int?>?,
        callback: ((OpenApiResponse<Area?>) -> Unit)?
    ) {
        NetworkClient.launchOnBg(
            {
                var request = GetAreaApiReq(0x235, shelfTypes?.filterNotNull())
                var API = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
                var response = suspendCancellableCoroutine<JsonResponse> { continuation ->
                    continuation.resume(
                        try {
                            NetworkClient.doGetJsonObject(API, request, true, true, 0, "fetchHiresSectionByShelfTypes")
                                .let { JsonResponse(it) }
                        } catch (e: Exception) {
                            QLog.logWarn("NetworkClient", "[fetchJsonResponse] fail! method: ${"fetchHiresSectionByShelfTypes"}, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ", e)
                            GsonHelper.fromJsonString("{}", JsonResponse::class.java).apply {
                                ret = -1
                                subRet = -1
                                errorMsg = when (e) {
                                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                                    else -> "请求失败: ${e.message}"
                                }
                            }
                        }
                    )
                }
                var reps: OpenApiResponse<Area?> = if (response.isSuccess) {
                    val parseData = try {
                        Area(emptyList(), "", "", "").parseFromJsonObj(response.jsonObj)
                    } catch (e: IllegalStateException) {
                        throw InvalidJsonException("服务端数据异常")
                    }
                    if (parseData != null) OpenApiResponse.Companion.success(parseData)
                    else OpenApiResponse.Companion.failure("服务端数据异常")
                } else {
                    NetworkClient.createFromServerResp(response)
                }
                NetworkClient.onReturn(callback, reps)
            },
            error = { e -> NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e)) }
        )
    }

    /**
     * Like fetchDolbySectionByShelfTypes, with the fixed value 0x294 in the areaId position. A
     * parse IllegalStateException is logged and mapped to null, ending in a failure response as in
     * fetchAreaSectionByShelfTypes.
     */
    override fun fetchGalaxySectionByShelfTypes(
        shelfTypes: MutableList<Int?>?,
        callback: ((OpenApiResponse<Area?>) -> Unit)?
    ) {
        NetworkClient.launchOnBg(
            {
                var request = GetAreaApiReq(0x294, shelfTypes?.filterNotNull())
                var API = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
                var response = suspendCancellableCoroutine<JsonResponse> { continuation ->
                    continuation.resume(
                        try {
                            NetworkClient.doGetJsonObject(API, request, true, true, 0, "fetchGalaxySectionByShelfTypes")
                                .let { JsonResponse(it) }
                        } catch (e: Exception) {
                            QLog.logWarn("NetworkClient", "[fetchJsonResponse] fail! method: ${"fetchGalaxySectionByShelfTypes"}, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ", e)
                            GsonHelper.fromJsonString("{}", JsonResponse::class.java).apply {
                                ret = -1
                                subRet = -1
                                errorMsg = when (e) {
                                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                                    else -> "请求失败: ${e.message}"
                                }
                            }
                        }
                    )
                }
                var reps: OpenApiResponse<Area?> = if (response.isSuccess) {
                    val parseData = try {
                        Area(emptyList(), "", "", "").parseFromJsonObj(response.jsonObj)
                    } catch (e: IllegalStateException) {
                        MLog.infoThrowable("NetworkClient", "[fetchGalaxySectionByShelfTypes] error", e)
                        // Mapping the error to null sends it through the same failure branch that
                        // a null parse result takes.
                        null
                    }
                    if (parseData != null) OpenApiResponse.Companion.success(parseData)
                    else OpenApiResponse.Companion.failure("服务端数据异常")
                } else {
                    NetworkClient.createFromServerResp(response)
                }
                NetworkClient.onReturn(callback, reps)
            },
            error = { e -> NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e)) }
        )
    }
}
