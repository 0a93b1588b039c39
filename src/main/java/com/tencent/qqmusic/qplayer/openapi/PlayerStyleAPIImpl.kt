/*
 * Fetches and saves player skins through the OPI POST request builder. The list fetch and the
 * single-skin fetch both go through fetchStyles with the GetPlayerStyleList command. Saving sends
 * SetPlayerStyle with only the skin's id. Each public method runs inside NetworkClient.launchOnBg,
 * builds an OpenApiResponse from the server reply and passes it to the callback through
 * NetworkClient.onReturn. The second lambda turns a thrown exception into an error response for
 * the same callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.IPlayerStyleAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.PlayerStyleData
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.playerstyle.GetPlayerStyleApiResp

/**
 * Player skins: the list is paged by start/pageSize, one skin is fetched by id (null for the one in
 * use), and saving sends the chosen skin's id.
 */
class PlayerStyleAPIImpl : IPlayerStyleAPI {

    override fun fetchPlayerStyleList(
        start: Int,
        pageSize: Int,
        callback: ((OpenApiResponse<List<PlayerStyleData>?>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            // A null id keeps this a plain paged request; the single fetch reuses the same command
            // with a page of one.
            val rsp = fetchStyles(start, pageSize, null)
            val response: OpenApiResponse<List<PlayerStyleData>?> = if (rsp.isSuccess()) {
                // hasMore is copied from the server reply onto the success response, and the list
                // itself may be null.
                OpenApiResponse.success<List<PlayerStyleData>?>(rsp.playStyleList).apply { hasMore = rsp.hasMore }
            } else NetworkClient.createFromServerResp(rsp)
            NetworkClient.onReturn(callback, response)
        }, { NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it)) })
    }

    override fun fetchPlayerStyle(id: Long?, callback: ((OpenApiResponse<PlayerStyleData>) -> Unit)?) {
        NetworkClient.launchOnBg({
            // Uses start 0 and a page size of 1, so at most the first entry of the reply is used.
            val rsp = fetchStyles(0, 1, id)
            val response: OpenApiResponse<PlayerStyleData> = if (rsp.isSuccess()) {
                // An empty or missing list still counts as success, with null data.
                OpenApiResponse.success(rsp.playStyleList?.firstOrNull())
            } else NetworkClient.createFromServerResp(rsp)
            NetworkClient.onReturn(callback, response)
        }, { NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it)) })
    }

    override fun savePlayerStyle(playerStyleData: PlayerStyleData, callback: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val rsp = with(NetworkClient) {
                // Only the id of playerStyleData is sent; its other fields are not read.
                BaseOPIPostRequestBuilder().setCmd("SetPlayerStyle").setKV("id", playerStyleData.id).build()
                    .fetchResponse<BaseResponse>("savePlayerStyle")
            }
            val response: OpenApiResponse<Boolean> =
                if (rsp.isSuccess()) OpenApiResponse.success(true) else NetworkClient.createFromServerResp(rsp)
            NetworkClient.onReturn(callback, response)
        }, { NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it)) })
    }

    /**
     * Both fetches pass the label fetchPlayerStyleList to fetchResponse, whichever public method
     * called.
     */
    private suspend fun fetchStyles(start: Int, pageSize: Int, id: Long?): GetPlayerStyleApiResp = with(NetworkClient) {
        BaseOPIPostRequestBuilder().setCmd("GetPlayerStyleList").setKV("start", start).setKV("num", pageSize)
            .setKV("id", id).build()
            .fetchResponse<GetPlayerStyleApiResp>("fetchPlayerStyleList")
    }
}
