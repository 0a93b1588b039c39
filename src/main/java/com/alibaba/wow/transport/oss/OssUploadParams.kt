/*
 * Plain, non-resumable upload settings: the local file comes from uploadPath and the object key
 * from filePath; the class is open so it can be extended.
 */
package com.alibaba.wow.transport.oss

import org.json.JSONObject

open class OssUploadParams(private val params: JSONObject) : AbsOssParams(params) {

    companion object {
        const val UPLOAD_PATH = "uploadPath"
        const val FILE_PATH = "filePath"
    }

    override fun getLocalPath(): String = params.optString(UPLOAD_PATH)

    override fun getObjectPath(): String = params.optString(FILE_PATH)

}
