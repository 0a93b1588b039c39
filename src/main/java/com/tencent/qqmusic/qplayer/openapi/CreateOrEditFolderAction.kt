/*
 * Creates or edits a folder, uploading a cover image first when param.folderPicPath2 is non-empty.
 * Without a path it calls invokeCreateOrEditFolderInternal directly with null as the third
 * argument. With a path, the upload listener carries isCreate, param and callback onward.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.EditFolderParam
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.ICosService
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * 创建或编辑文件夹，若 [EditFolderParam.folderPicPath2] 有效则先上传封面
 */
internal suspend fun FolderAPIImpl.createOrEditFolderAction(
    param: EditFolderParam,
    callback: (OpenApiResponse<String>) -> Unit,
    isCreate: Boolean
) {
    val filePath = param.folderPicPath2
    if (filePath.isNullOrEmpty()) {
        invokeCreateOrEditFolderInternal(isCreate, param, null, callback)
        return
    }
    // The uploader is the first ICosService among the Hologram services. If none is registered,
    // callback gets a failure and nothing is uploaded.
    val cosService = HologramManager.getServices()
        .filterIsInstance<ICosService>()
        .firstOrNull()
    if (cosService == null) {
        NetworkClient.onReturn(
            callback,
            OpenApiResponse.fail("Cos服务为空，无法上传封面图")
        )
        return
    }
    cosService.uploadFile(
        filePath,
        createOrEditFolderUploadListener(isCreate, param, callback)
    )
}
