/*
 * Uploads a local file path as media, a cover or a generic file; each listener receives either a
 * result URL or an exception.
 */
package com.tencent.qqmusic.openapisdk.hologram.service

// Cos文件上传服务
interface ICosService : IService {
    fun uploadMedia(path: String, listener: ICosUploadListener)
    fun uploadCover(path: String, listener: ICosUploadListener)
    fun uploadFile(path: String, listener: ICosUploadListener)

    interface ICosUploadListener {
        fun onSuccess(resultUrl: String)
        fun onError(exception: Exception)
    }
}
