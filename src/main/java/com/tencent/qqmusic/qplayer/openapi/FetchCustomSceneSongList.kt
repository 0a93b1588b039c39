/*
 * Requests one page of songs for a custom scene item and delivers the item header together with
 * its songs to a callback. The synchronous call runs inside suspendCancellableCoroutine. Any
 * exception becomes a response with ret and subRet set to -1 and a message chosen by the exception
 * type. A successful response is used only if the logged-in openId still matches the one the
 * request carried. If it does not match, the function throws SDKException instead of calling back.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.SDKException
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetCustomSceneSongListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetCustomSceneSongListApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.postProcessSongInfos
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

suspend internal fun OpenApiImpl.fetchCustomSceneSongList(itemType: Int,
                                                          itemId: String,
                                                          scene: String,
                                                          page: Int,
                                                          count: Int,
                                                          callback: (OpenApiResponse<Pair<SongListItem, List<SongInfo>>>) -> Unit
) {
    // Only item type 6 sends the player module's radio recommend tag, and every other type sends
    // null.
    val recommendTag: String? = if (itemType == 6) {
        Global.getPlayerModuleApi().getRadioRecommendTag()
    } else {
        null
    }
    val req = GetCustomSceneSongListApiReq(itemId, itemType, scene, page, count, recommendTag)
    // The request's openId is captured now, with null turned into an empty string, so it can be
    // compared with the login state after the call.
    val oriOpenId = req.openId ?: ""
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val newResp = suspendCancellableCoroutine<GetCustomSceneSongListApiResp> { continuation ->
        val response = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchCustomSceneSongList"),
                GetCustomSceneSongListApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$fetchCustomSceneSongList\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isInBlackList("fetchCustomSceneSongList")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchCustomSceneSongList, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e
                )
            }
            // Build an error response so the caller still gets a result
            GsonHelper.fromJsonString("{}", GetCustomSceneSongListApiResp::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: " + e.message
                    is SocketTimeoutException -> "接口请求超时: " + e.message
                    else -> "请求失败: " + e.message
                }
            }
        }
        // The non-null assertion throws if Gson parsing yields null rather than a response object.
        continuation.resume(response!!)
    }
    val response: OpenApiResponse<Pair<SongListItem, List<SongInfo>>> = if (newResp.isSuccess) {
        val currentOpenId = Global.getLoginModuleApi().getOpenIdInfo()?.openIdValue ?: ""
        // If the request carried a non-empty openId and the user has logged out since, the current
        // id is empty and the page is rejected.
        if (currentOpenId == oriOpenId) {
            val songListItem = SongListItem(
                itemId = newResp.itemId,
                type = newResp.type,
                scene = newResp.scene,
                title = newResp.recommendTitle,
            )
            // A null song list gives an empty list, and otherwise the songs are post-processed
            // using both the request and the response.
            val songList = newResp.songList?.postProcessSongInfos(req, newResp) ?: emptyList()
            OpenApiResponse.success(songListItem to songList).also { res ->
                res.total = newResp.totalNum
                // Any positive hasMore means another page exists, so 0 or a negative value gives
                // false.
                res.hasMore = newResp.hasMore > 0
            }
        } else {
            /** 登录用户已发生变化时抛出异常 */
            throw SDKException("登录用户发生变化")
        }
    } else {
        NetworkClient.createFromServerResp(newResp)
    }
    NetworkClient.onReturn(callback, response)
}
