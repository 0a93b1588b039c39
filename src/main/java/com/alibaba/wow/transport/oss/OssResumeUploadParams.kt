/*
 * Resumable upload settings, reading the local file from the uploadPath key of OssUploadParams and
 * sharing one record directory under the app cache dir.
 */
package com.alibaba.wow.transport.oss

import com.alibaba.wow.baseutil.app.WowApp
import org.json.JSONObject
import java.io.File

class OssResumeUploadParams(private val params: JSONObject) : AbsOssResumeParams(params) {

    override fun getLocalPath(): String = params.optString(OssUploadParams.UPLOAD_PATH)

    override fun getRecordPath(): String = WowApp.application.cacheDir.absolutePath +
            File.separator + "oss_upload_record"

}
