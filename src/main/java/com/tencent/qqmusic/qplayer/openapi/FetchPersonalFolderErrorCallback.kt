/*
 * Turns any Throwable into a folder-list OpenApiResponse through NetworkClient and sends it to the
 * wrapped callback through onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * 网络请求错误回调
 */
internal class FetchPersonalFolderErrorCallback(
    private val callback: (OpenApiResponse<List<Folder>>) -> Unit,
) :
    (Throwable) -> Unit {
    /**
     * Shares onReturn with fetchPersonalFolder, so success and error results reach the callback
     * the same way.
     */
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }
}
