/*
 * Fetches the long-audio rank categories and rebuilds them as a two-level Category tree for the
 * callback. The request, the URL choice and the error-response handling follow the same path as
 * the plain category fetch: the JSON becomes a GetRankListApiResp, or a ret/subRet -1 response if
 * any exception is thrown. On success, totalItem supplies the top-level ids and titles as parallel
 * lists. Each curSubItem entry whose topId equals a top-level id supplies that category's
 * children. Missing required lists throw SDKException out of invoke instead of reaching the
 * callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.SDKException
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetRankListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetRankListApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class LongAudioAPIImplFetchCategoryOfRankLongAudio(
    private val callback: (response: OpenApiResponse<List<Category>>) -> Unit,
) {

    suspend operator fun invoke() {

        val interfaceReq = GetRankListApiReq(null, null)

        val url = UrlConfig.pickOpenApiUrl(
            Global.isDevopsEnabled,
            Global.channel
        )

        // Any failure of the request is turned into an error response with ret/subRet -1.
        val apiResponse = suspendCancellableCoroutine<GetRankListApiResp> { cont ->
            val resp = try {
                GsonHelper.fromJsonElement(                    NetworkClient.doGetJsonObject(url, interfaceReq, false, true, 0, "fetchCategoryOfRankLongAudio"),
                    GetRankListApiResp::class.java
                )
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/qplayer/openapi/LongAudioAPIImpl\$fetchCategoryOfRankLongAudio\$1",
                    "invokeSuspend"
                )
                if (!LogUtil.isInBlackList("fetchCategoryOfRankLongAudio")) {
                    QLog.error(
                        "NetworkClient",
                        "[doGetString] fail! method: fetchCategoryOfRankLongAudio, cmd: ${interfaceReq.requestCmd}, sign: ${interfaceReq.reqSign}, err: ",
                        e
                    )
                }
                // The object is parsed from an empty JSON object, so only ret, subRet and errorMsg
                // are set explicitly here.
                val errorResp = GsonHelper.fromJsonString("{}", GetRankListApiResp::class.java).apply {
                    ret = -1
                    subRet = -1
                }
                when (e) {
                    is JsonSyntaxException -> errorResp.errorMsg = "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> errorResp.errorMsg = "接口请求超时: ${e.message}"
                    else -> errorResp.errorMsg = "请求失败: ${e.message}"
                }
                errorResp
            }
            cont.resume(resp!!)
        }

        val list = if (apiResponse.isSuccess()) {
            // Both parallel top-level lists must be present. Otherwise SDKException("服务端数据异常")
            // escapes invoke, and onReturn below is never reached.
            if (apiResponse.totalItem?.ids == null || apiResponse.totalItem.titles == null) throw SDKException(
                "服务端数据异常"
            )
            if (apiResponse.curSubItem == null) throw SDKException("服务端数据异常")
            val catList = arrayListOf<Category>()
            // Each id is converted with toInt, and titles is read at the same index, so titles
            // must be at least as long as ids.
            apiResponse.totalItem.ids.forEachIndexed { index, idValue ->
                val id = idValue.toInt()
                val name = apiResponse.totalItem.titles[index]
                val category = Category().apply {
                    this.id = id
                    this.name = name
                }

                // Every curSubItem entry is checked on every outer pass. One entry lacking ids or
                // titles therefore fails the whole call, even when its topId matches no category.
                apiResponse.curSubItem.forEachIndexed { index, subItem ->
                    if (subItem?.ids == null || subItem.titles == null) throw SDKException(
                        "服务端数据异常"
                    )
                    // Example: totalItem ids [1, 2] with titles [A, B] and one entry {topId 2, ids
                    // [5], titles [X]} give A with no children set here, and B with the single
                    // child 5/X. If several entries share a topId, each match replaces
                    // subCategory, so the last one wins.
                    if (subItem.topId == id) {
                        val list = arrayListOf<Category>()
                        subItem.ids.forEachIndexed { index, idValue ->
                            val cid = idValue!!.toInt()
                            val cname = subItem.titles[index]
                            val subCategory = Category().apply {
                                this.id = cid
                                this.name = cname
                            }
                            list.add(subCategory)
                        }
                        category.subCategory = list
                    }
                }
                catList.add(category)
            }
            // toList gives the callback a read-only list that is separate from the ArrayList built
            // here.
            OpenApiResponse.success(catList.toList())
        } else {
            NetworkClient.createFromServerResp(apiResponse)
        }
        NetworkClient.onReturn(callback, list)
    }

}
