/*
 * Fetches radio song lists, radio lists and radio categories from the open API and hands each
 * outcome to an optional callback as an OpenApiResponse. All five methods follow one path inside
 * NetworkClient.launchOnBg. Each builds a request object and picks a base URL from the Global
 * settings. It then performs the request and parses the JSON inside suspendCancellableCoroutine,
 * and maps the parsed response either to a success or through NetworkClient.createFromServerResp.
 * Exceptions from the request or from parsing become a synthetic failed response instead of
 * escaping. The class keeps no state of its own; the only shared settings it reads come from
 * Global.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.business_common.utils.refreshSelfNew
import com.tencent.qqmusic.openapisdk.core.openapi.IRadioAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.Radio
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.radio.GetPublicRadioListCategoryResp
import com.tencent.qqmusic.qplayer.openapi.network.radio.GetPublicRadioListReq
import com.tencent.qqmusic.qplayer.openapi.network.radio.GetPublicRadioListResp
import com.tencent.qqmusic.qplayer.openapi.network.radio.GetRadioListFreeApiReq
import com.tencent.qqmusic.qplayer.openapi.network.radio.GetRadioListFreeApiResp
import com.tencent.qqmusic.qplayer.openapi.network.radio.GetRadioSongListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.radio.GetRadioSongListApiResp
import com.tencent.qqmusic.qplayer.openapi.network.radio.GetRadioSongListFreeApiReq
import com.tencent.qqmusic.qplayer.openapi.network.radio.GetRadioSongListFreeApiResp
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Each method reports its result only through the callback, never through a return value.
 */
class RadioAPIImpl : IRadioAPI {
    /**
     * Requests count songs of the public radio radioId; on success the song list is passed through
     * refreshSelfNew before it is wrapped in OpenApiResponse.success.
     */
    override fun fetchSongOfPublicRadio(
        radioId: Int,
        count: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        // The first lambda is the normal path; the second receives whatever failure launchOnBg
        // hands it and turns it into an error response for the same callback.
        NetworkClient.launchOnBg({
            val req = GetRadioSongListApiReq(radioId, count)
            // Read on every call, so a change to Global.isDevopsEnabled or Global.channel applies
            // to the next request rather than being cached here.
            val urlBase = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            // 使用 coroutine / suspend
            val result = suspendCancellableCoroutine<GetRadioSongListApiResp> { continuation ->
                val resp = try {
                    // The request and parsing run directly inside the suspend block, and it
                    // resumes before returning, so the coroutine never waits on an outside
                    // callback; the block only turns the synchronous result into the coroutine's
                    // value.
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(urlBase, req, false, true, 0, "fetchSongOfPublicRadio"),
                        GetRadioSongListApiResp::class.java
                    )
                } catch (e: Exception) {
                    // Logging is skipped when LogUtil lists this method name in its blacklist; the
                    // error response below is built either way.
                    if (!LogUtil.isInBlackList("fetchSongOfPublicRadio")) {
                        QLog.e(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchSongOfPublicRadio, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                            e
                        )
                    }
                    // Parsing an empty JSON object gives a response with default fields; ret and
                    // subRet are then both set to -1 so the caller gets a failed response object
                    // instead of an exception.
                    val errorResp = GsonHelper.fromJsonString("{}", GetRadioSongListApiResp::class.java).apply {
                        ret = -1
                        subRet = -1
                    }
                    // The message is picked by exception type. For example, a
                    // SocketTimeoutException with message "timeout" yields "接口请求超时: timeout"
                    // (request timed out). A JsonSyntaxException gets the JSON parse-failure
                    // prefix, and anything else gets the generic request-failure prefix.
                    errorResp.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                        is SocketTimeoutException -> "接口请求超时: ${e.message}"
                        else -> "请求失败: ${e.message}"
                    }
                    errorResp
                }
                continuation.resume(resp!!)
            }

            // A result that is not successful, including the one built in the catch block, is
            // converted by createFromServerResp rather than reported as success.
            val response = if (result.isSuccess) {
                OpenApiResponse.success(result.list.refreshSelfNew())
            } else {
                NetworkClient.createFromServerResp(result)
            }
            // The normal path hands the callback either the success or the converted failure here.
            NetworkClient.onReturn(callback, response)

        },
            {
                NetworkClient.onReturn(
                    callback,
                    NetworkClient.createResponseFromException(
                        it
                    )
                )
            })
    }

    /**
     * Same flow as fetchSongOfPublicRadio, but for a free-listening radio, and the request takes
     * only radioId with no song count.
     */
    override fun fetchSongOfJustListenRadio(
        radioId: Int,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            val req = GetRadioSongListFreeApiReq(radioId)
            val urlBase = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            // 使用 coroutine / suspend
            val result = suspendCancellableCoroutine<GetRadioSongListFreeApiResp> { continuation ->
                val resp = try {
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(urlBase, req, false, true, 0, "fetchSongOfJustListenRadio"),
                        GetRadioSongListFreeApiResp::class.java
                    )
                } catch (e: Exception) {
                    if (!LogUtil.isInBlackList("fetchSongOfJustListenRadio")) {
                        QLog.e(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchSongOfJustListenRadio, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                            e
                        )
                    }
                    val errorResp = GsonHelper.fromJsonString("{}", GetRadioSongListFreeApiResp::class.java).apply {
                        ret = -1
                        subRet = -1
                    }
                    errorResp.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                        is SocketTimeoutException -> "接口请求超时: ${e.message}"
                        else -> "请求失败: ${e.message}"
                    }
                    errorResp
                }
                continuation.resume(resp!!)
            }

            val response = if (result.isSuccess) {
                // Both song methods pass their lists through refreshSelfNew; the radio and
                // category lists in the other methods are delivered as parsed.
                OpenApiResponse.success(result.list.refreshSelfNew())
            } else {
                NetworkClient.createFromServerResp(result)
            }
            NetworkClient.onReturn(callback, response)
        },
            {
                NetworkClient.onReturn(
                    callback,
                    NetworkClient.createResponseFromException(it)
                )
            })
    }

    /**
     * Only the first ID in categoryIdList is used. For example, [5, 7] returns the radios of the
     * group whose groupTypeId is 5, and 7 is ignored.
     */
    override fun fetchPublicRadioListByCategory(
        categoryIdList: List<Int>,
        callback: ((OpenApiResponse<List<Radio>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            val categoryId = categoryIdList.getOrNull(0)
            // An empty list yields the error "无效的分类Id" (invalid category ID) and returns before
            // any request is made.
            if (categoryId == null) {
                NetworkClient.onReturn(callback, OpenApiResponse.error("无效的分类Id"))
                return@launchOnBg
            }
            val req = GetPublicRadioListReq()
            val urlBase = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            // 使用 coroutine / suspend
            val result = suspendCancellableCoroutine<GetPublicRadioListResp> { continuation ->
                val resp = try {
                    // Unlike the two song methods and fetchJustListenRadio, this call passes true
                    // as the third argument of doGetJsonObject; fetchCategoryOfPublicRadio passes
                    // the same value.
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(urlBase, req, true, true, 0, "fetchPublicRadioListByCategory"),
                        GetPublicRadioListResp::class.java
                    )
                } catch (e: Exception) {
                    if (!LogUtil.isInBlackList("fetchPublicRadioListByCategory")) {
                        QLog.e(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchPublicRadioListByCategory, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                            e
                        )
                    }
                    val errorResp = GsonHelper.fromJsonString("{}", GetPublicRadioListResp::class.java).apply {
                        ret = -1
                        subRet = -1
                    }
                    errorResp.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                        is SocketTimeoutException -> "接口请求超时: ${e.message}"
                        else -> "请求失败: ${e.message}"
                    }
                    errorResp
                }
                continuation.resume(resp!!)
            }
            val response = if (result.isSuccess) {
                // A null groupList is treated as empty, so it ends in the same "服务端数据异常" (server
                // data error) response as a list with no group matching categoryId.
                val targetGroup =
                    result.groupList.orEmpty().find { it.groupTypeId == categoryId }
                if (targetGroup == null) {
                    NetworkClient.onReturn(callback, OpenApiResponse.error("服务端数据异常"))
                    // Returning here skips the final onReturn below, so the callback is not
                    // invoked a second time for this request.
                    return@launchOnBg
                }
                // The matched group's radioList is delivered as is, with no further filtering.
                OpenApiResponse.success(targetGroup.radioList)
            } else {
                NetworkClient.createFromServerResp(result)
            }
            NetworkClient.onReturn(callback, response)
        },
            {
                NetworkClient.onReturn(
                    callback,
                    NetworkClient.createResponseFromException(it)
                )
            })
    }

    /**
     * Fetches the list of free-listening radios; the parsed list is delivered unchanged.
     */
    override fun fetchJustListenRadio(callback: ((OpenApiResponse<List<Radio>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val req = GetRadioListFreeApiReq()
            val urlBase = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            // 使用 coroutine / suspend
            val result = suspendCancellableCoroutine<GetRadioListFreeApiResp> { continuation ->
                val resp = try {
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(urlBase, req, false, true, 0, "fetchJustListenRadio"),
                        GetRadioListFreeApiResp::class.java
                    )
                } catch (e: Exception) {
                    if (!LogUtil.isInBlackList("fetchJustListenRadio")) {
                        QLog.e(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchJustListenRadio, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                            e
                        )
                    }
                    val errorResp = GsonHelper.fromJsonString("{}", GetRadioListFreeApiResp::class.java).apply {
                        ret = -1
                        subRet = -1
                    }
                    errorResp.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                        is SocketTimeoutException -> "接口请求超时: ${e.message}"
                        else -> "请求失败: ${e.message}"
                    }
                    errorResp
                }
                continuation.resume(resp!!)
            }
            val response = if (result.isSuccess) {
                OpenApiResponse.success(result.list)
            } else {
                NetworkClient.createFromServerResp(result)
            }
            NetworkClient.onReturn(callback, response)
        },
            {
                NetworkClient.onReturn(
                    callback,
                    NetworkClient.createResponseFromException(it)
                )
            })
    }

    /**
     * Sends the same GetPublicRadioListReq as fetchPublicRadioListByCategory but parses the reply
     * as GetPublicRadioListCategoryResp. It returns that list as categories instead of selecting
     * one group's radios.
     */
    override fun fetchCategoryOfPublicRadio(callback: ((OpenApiResponse<List<Category>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val req = GetPublicRadioListReq()
            val urlBase = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            // 使用 coroutine / suspend
            val result = suspendCancellableCoroutine<GetPublicRadioListCategoryResp> { continuation ->
                val resp = try {
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(urlBase, req, true, true, 0, "fetchCategoryOfPublicRadio"),
                        GetPublicRadioListCategoryResp::class.java
                    )
                } catch (e: Exception) {
                    if (!LogUtil.isInBlackList("fetchCategoryOfPublicRadio")) {
                        QLog.e(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchCategoryOfPublicRadio, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                            e
                        )
                    }
                    val errorResp = GsonHelper.fromJsonString("{}", GetPublicRadioListCategoryResp::class.java).apply {
                        ret = -1
                        subRet = -1
                    }
                    errorResp.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                        is SocketTimeoutException -> "接口请求超时: ${e.message}"
                        else -> "请求失败: ${e.message}"
                    }
                    errorResp
                }
                continuation.resume(resp!!)
            }
            val response = if (result.isSuccess) {
                // On success the list is neither filtered nor checked before it is wrapped.
                OpenApiResponse.success(result.list)
            } else {
                NetworkClient.createFromServerResp(result)
            }
            NetworkClient.onReturn(callback, response)
        },
            {
                // Only failures that launchOnBg passes to this lambda go through
                // createResponseFromException; exceptions caught inside the suspend block were
                // already turned into a failed response above.
                NetworkClient.onReturn(
                    callback,
                    NetworkClient.createResponseFromException(it)
                )
            })
    }

}
