/*
 * Each public call runs its request inside NetworkClient.launchOnBg. A success from the server
 * becomes OpenApiResponse.success. A failed server reply goes through createFromServerResp, and a
 * thrown exception goes through createResponseFromException in the second block. fetchStyleList
 * and fetchStyleById share one GetAppStyleList request through fetchStyles.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.IAppStyleAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.AppStyleData
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.playerstyle.GetAppStyleApiResp
import com.tencent.qqmusic.qplayer.openapi.network.playerstyle.StartDurationFreeRsp

/**
 * App colour styles: paged list, one style by id, and the limited-time free benefit of a style,
 * opened by the style's name; the server answers per name with a FreeInfo whose code 0 is success.
 */
class AppStyleAPIImpl : IAppStyleAPI {

    override fun fetchStyleList(start: Int, pageSize: Int, callback: ((OpenApiResponse<List<AppStyleData>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            // Sends start and pageSize as the server's start and num, with a null id.
            val rsp = fetchStyles(start, pageSize, null)
            val response: OpenApiResponse<List<AppStyleData>> = if (rsp.isSuccess()) {
                // hasMore is copied from the reply so the caller can tell whether to ask for the
                // next page.
                OpenApiResponse.success(rsp.playStyleList).apply { hasMore = rsp.hasMore }
            } else NetworkClient.createFromServerResp(rsp)
            NetworkClient.onReturn(callback, response)
        }, { NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it)) })
    }

    override fun fetchStyleById(id: Long?, callback: ((OpenApiResponse<AppStyleData>) -> Unit)?) {
        NetworkClient.launchOnBg({
            // Asks for one entry (start 0, num 1) filtered by id. An empty or null list still
            // gives a success, but with null data.
            val rsp = fetchStyles(0, 1, id)
            val response: OpenApiResponse<AppStyleData> = if (rsp.isSuccess()) {
                OpenApiResponse.success(rsp.playStyleList?.firstOrNull())
            } else NetworkClient.createFromServerResp(rsp)
            NetworkClient.onReturn(callback, response)
        }, { NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it)) })
    }

    override fun openFreeLimitedTimeByStyle(data: AppStyleData, callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        // A style with a null name is sent as an empty name.
        openFreeLimitedTimeByStyle(data.name ?: "", callback)
    }

    override fun openFreeLimitedTimeByStyle(name: String, callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val rsp = with(NetworkClient) {
                // Only one name is sent, but it goes inside a list.
                BaseOPIPostRequestBuilder().setCmd("StartDurationFree").setObject("names", listOf(name)).build()
                    .fetchResponse<StartDurationFreeRsp>("openFreeLimitedTimeByStyle")
            }
            val response: OpenApiResponse<Boolean> = if (rsp.isSuccess()) {
                // Looks up the FreeInfo stored under the same name. A missing entry or a code
                // other than 0 gives success(false), so a successful reply does not by itself mean
                // the benefit was opened.
                OpenApiResponse.success(rsp.freeResult?.get(name)?.code == 0)
            } else NetworkClient.createFromServerResp(rsp)
            NetworkClient.onReturn(callback, response)
        }, { NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it)) })
    }

    private suspend fun fetchStyles(start: Int, pageSize: Int, id: Long?): GetAppStyleApiResp = with(NetworkClient) {
        // id goes in as given, including null. The label "fetchStyleList" is used for both
        // callers.
        BaseOPIPostRequestBuilder().setCmd("GetAppStyleList").setKV("start", start).setKV("num", pageSize)
            .setKV("id", id).build()
            .fetchResponse<GetAppStyleApiResp>("fetchStyleList")
    }
}
