/*
 * Fetches one page of song-list folders for a two-level category and reports the result through a
 * callback instead of returning it. It checks the category id list, builds a
 * GetSongListByCategoryApiReq and runs the request and its Gson parsing inside
 * suspendCancellableCoroutine. Any exception there is logged and replaced by an empty response
 * object marked as failed. That object is then mapped to an OpenApiResponse. The early validation
 * failure and the final result are both delivered through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListByCategoryApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListByCategoryApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlin.math.min
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun fetchFolderListByCategory(
    categoryIdList: List<Int>,
    callback: (response: OpenApiResponse<List<Folder>>) -> Unit,
    count: Int,
    page: Int
) {
    // Both list entries must exist. For [3, 17] the request uses 17, and the first id is only
    // checked for presence. A list with fewer than two ids fails here.
    val categoryId = categoryIdList.getOrNull(0)
    val secCategoryId = categoryIdList.getOrNull(1)
    if (categoryId == null || secCategoryId == null) {
        NetworkClient.onReturn(callback, OpenApiResponse.failure("无效的分类Id"))
        return
    }
    // Page size is capped at 50, so count 80 sends 50 and count 20 sends 20.
    val size = min(count, 50)
    val req: BaseEdgeRequest = GetSongListByCategoryApiReq(secCategoryId, page, size)
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // On failure, fall back to an empty response that carries the error
    val resp = suspendCancellableCoroutine<GetSongListByCategoryApiResp> { cont ->
        val result = try {
            // The coroutine block runs at once on the calling thread, so the request and parsing
            // finish before resume is reached with either the parsed or the fallback object.
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchFolderListByCategory"),
                GetSongListByCategoryApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$fetchFolderListByCategory\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isInBlackList("fetchFolderListByCategory")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchFolderListByCategory, cmd: ${req.getRequestCmd()}, sign: ${req.getReqSign()}, err: ",
                    e
                )
            }
            // The fallback is parsed from an empty JSON object, then marked with ret and subRet -1
            // and given an error message chosen by exception type: parse error, socket timeout or
            // anything else.
            GsonHelper.fromJsonString("{}", GetSongListByCategoryApiResp::class.java).apply {
                setRet(-1)
                setSubRet(-1)
                if (e is JsonSyntaxException) {
                    setErrorMsg("Json数据解析失败: ${e.message}")
                } else if (e is SocketTimeoutException) {
                    setErrorMsg("接口请求超时: ${e.message}")
                } else {
                    setErrorMsg("请求失败: ${e.message}")
                }
            }
        }
        cont.resume(result)
    }
    // On success the list is wrapped with the requested page, and hasMore is true only when the
    // server value is positive (1 gives true, 0 gives false). Otherwise createFromServerResp
    // builds the failure response.
    val openApiResp = if (resp.isSuccess()) {
        OpenApiResponse.success(resp.list).let {
            it.page = page
            it.totalCount = 100
            it.hasMore = resp.hasMore > 0
            it
        }
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, openApiResp)
}
