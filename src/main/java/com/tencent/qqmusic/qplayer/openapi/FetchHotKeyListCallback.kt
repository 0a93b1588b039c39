/*
 * Adapts a hot key group response into the flat hot key list that the outer callback expects.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.HotKey
import com.tencent.qqmusic.openapisdk.model.HotKeyGroup
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchHotKeyListCallback(
    private val callback: (OpenApiResponse<List<HotKey>>) -> Unit
) : (OpenApiResponse<List<HotKeyGroup>>) -> Unit {
    override fun invoke(resp: OpenApiResponse<List<HotKeyGroup>>) {
        if (resp.isSuccess()) {
            // Only the first group's hotKeyList is used and later groups are dropped. A null or
            // empty data list, or a missing list, counts as empty.
            val list = resp.data?.firstOrNull()?.hotKeyList
            if (list.isNullOrEmpty()) {
                QLog.logInfo("OpenApiImpl", "fetchHotKeyList: data is empty")
                NetworkClient.onReturn(callback, OpenApiResponse.success(emptyList()))
            } else {
                NetworkClient.onReturn(callback, OpenApiResponse.success(list))
            }
        } else {
            // The payload types differ, so a failure is rebuilt from ret, subRet and errorMsg
            // instead of being passed on as is.
            val ret: OpenApiResponse<List<HotKey>> =
                OpenApiResponse.create(resp.ret, resp.subRet, resp.errorMsg)
            NetworkClient.onReturn(callback, ret)
        }
    }
}
