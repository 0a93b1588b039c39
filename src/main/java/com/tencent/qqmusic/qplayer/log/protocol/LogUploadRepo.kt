/*
 * Calls the LogWriteServer CGI through SDKCgiFetcher, either to write a log or to ask whether one
 * is wanted, and maps the request.data element of the reply onto a response DTO with Gson.
 * cosUpload chooses which request field carries the payload. Both methods block, which is why they
 * are marked for worker threads. Any exception while fetching or parsing is logged and rethrown as
 * SDKException, so callers must catch it.
 */
package com.tencent.qqmusic.qplayer.log.protocol

import androidx.annotation.WorkerThread
import com.google.gson.JsonObject
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.SDKCgiFetcher
import com.tencent.qqmusic.openapisdk.business_common.cgi.CgiConfig
import com.tencent.qqmusic.openapisdk.core.SDKException

class LogUploadRepo(val cosUpload: Boolean = true) {
    companion object {
        const val TAG = "LogUploadRepo"
    }

    @WorkerThread
    fun uploadLog(data: String, desc: String): PlayListBaseRspDTO {
        // The searchField metadata holds a fixed type tag, the caller's description as case, and
        // the current uin.
        val jsonObject = JsonObject().apply {
            addProperty("type", "QPlayerLog")
            addProperty("case", desc)
            addProperty("uin", CgiConfig.uinProvider())
        }

        // With cosUpload the data goes under url, otherwise under logfile; LogUploadProtocol
        // passes true only when its encodedData is non-empty.
        val params = mutableMapOf<String, Any>(
            if (cosUpload) {
                Pair("url", data)
            } else {
                Pair("logfile", data)
            },
            Pair("searchField", jsonObject)
        )
        return try {
            // The common params are copied into a new HashMap, so adding uin here leaves
            // Global.commonParamsMap unchanged.
            val resp = SDKCgiFetcher.fetchStrNew(
                "platform.clientLog.LogWriteServer",
                "writeLog", params,
                HashMap<String, Any?>(Global.commonParamsMap).apply { put("uin", CgiConfig.uinProvider()) }
            )?.get("request")?.asJsonObject?.get("data")
            GsonUtils.fromJson<PlayListBaseRspDTO>(resp, PlayListBaseRspDTO::class.java)
        } catch (e: Exception) {
            MLog.errorThrowable("SDKCgiFetcher", "", e)
            throw SDKException(e.toString())
        }
    }

    @WorkerThread
    fun pullUploadLog(): PullLogResp? {
        return try {
            val resp = SDKCgiFetcher.fetchStrNew(
                "platform.clientLog.LogWriteServer",
                "pullUploadLog",
                Global.commonParamsMap
            )?.get("request")?.asJsonObject?.get("data")
            GsonUtils.fromJson<PullLogResp>(resp, PullLogResp::class.java)
        } catch (e: Exception) {
            MLog.errorThrowable("SDKCgiFetcher", "", e)
            throw SDKException(e.toString())
        }
    }
}
