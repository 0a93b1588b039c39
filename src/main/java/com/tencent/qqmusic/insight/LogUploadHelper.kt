/*
 * Asks a server whether logs are wanted: it puts the host's common parameters into a JSON body,
 * posts it in a coroutine, and calls the host's uploadLog only when the reply's code is 0.
 */
package com.tencent.qqmusic.insight

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.insight.inner.InsightScope
import com.tencent.qqmusic.insight.utils.HttpRequest
import org.json.JSONObject

object LogUploadHelper {

    private const val TAG = "LogUploadHelper"

    private val emptyString = ""

    fun pullUploadLogs() {
        val jsonObject = JSONObject().apply {
            put("common", JSONObject.wrap(SDKInsight.componentInterface.getCommonParams()))
            put("devops", "DevopsBase")
        }
        val content = jsonObject.toString()
        InsightScope.launchIO {
            // A null reply skips parsing and the upload; the network call runs inside launchIO,
            // not on the thread that called pullUploadLogs.
            HttpRequest.post(content, emptyString)?.let {
                val json = JSONObject(it)
                // 成功，就调用uploadLog
                if (json.opt("code") == 0) {
                    SDKInsight.componentInterface.uploadLog()
                    MLog.info(TAG, "pullUploadLogs -uploadLog")
                }
            }
        }
    }
}
