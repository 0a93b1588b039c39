/*
 * Resumable download settings: the local target comes from savePath, and every download shares one
 * record directory under the app cache dir.
 */
package com.alibaba.wow.transport.oss

import com.alibaba.wow.baseutil.app.WowApp
import org.json.JSONObject
import java.io.File

class OssResumeDownloadParams(private val params: JSONObject) : AbsOssResumeParams(params) {

    companion object {
        const val SAVE_PATH = "savePath"
    }

    override fun getLocalPath(): String = params.optString(SAVE_PATH)

    override fun getRecordPath(): String = WowApp.application.cacheDir.absolutePath +
            File.separator + "oss_download_record"

}
