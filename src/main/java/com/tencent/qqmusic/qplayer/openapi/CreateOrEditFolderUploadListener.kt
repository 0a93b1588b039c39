/*
 * Waits for a file upload that is part of creating or editing a folder to finish. On success it
 * continues the create or edit on a background coroutine, passing the uploaded file's URL and the
 * original parameters. On failure it returns the upload exception's message as an error through
 * the same callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.EditFolderParam
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.hologram.service.ICosService
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class CreateOrEditFolderUploadListener constructor(
    private val folderApi: FolderAPIImpl,
    private val isCreate: Boolean, private val param: EditFolderParam,
    private val callback: (OpenApiResponse<String>) -> Unit
) : ICosService.ICosUploadListener {

    override fun onError(e: Exception) {
        NetworkClient.onReturn(callback, OpenApiResponse.error(e.message))
    }

    override fun onSuccess(resultUrl: String) {
        NetworkClient.launchOnBg(
            { folderApi.invokeCreateOrEditFolderInternal(isCreate, param, resultUrl, callback) },
            { NetworkClient.onReturn(callback, NetworkClient.createResponseFromException<String>(it)) }
        )
    }

}
