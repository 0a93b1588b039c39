/*
 * Installs two hooks into QQMusicConfigNew. The first is a URL-request handler that sends JSON
 * requests through the OpenApi module and waits for the result. The second is a remote-config
 * getter that answers by key from the cross-process SP or from SimpleMMKV and may push a value to
 * an update listener.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.google.gson.JsonObject
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.net.IHandleUrlRequest
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.IPCSPManager
import com.tencent.qqmusic.openapisdk.core.exception.SdkServerException
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import kotlinx.coroutines.runBlocking

class QQMusicRemoteConfigTask : BaseBootTask(TAG) {
    companion object {
        const val TAG = "QQMusicRemoteConfigTask"
    }

    override fun doWork() {
        QQMusicConfigNew.setHandleUrlRequest(object : IHandleUrlRequest {
            override fun handleRequest(params: JsonObject): JsonObject {
                // Waits for the request started in the lambda to finish through its callback, so
                // handleRequest returns synchronously.
                val jsonResponse = Global.getOpenApiModule().execute<JsonObject> { _, callback ->
                    Global.getOpenApiModule().sendJsonRequest(params, callback)
                }
                if (!jsonResponse.isSuccess) {
                    // A failed response becomes an SdkServerException carrying ret and the error
                    // message, or an empty message when that is null.
                    throw SdkServerException(jsonResponse.ret, jsonResponse.errorMsg ?: "")
                }
                // A successful response with null data yields an empty JsonObject instead of null.
                return jsonResponse.data ?: JsonObject()
            }
        })
        QQMusicConfigNew.setRemoteConfigGetter { key, exKey, defaultValue, updateListener ->
            when (key) {
                // 从跨进程SP读取开关并转为json
                "KEY_MUSIC_LOUDNESSINSURER_UPDATE_ENABLE" -> {
                    // Defaults to false when unset; Gson serializes it to the text true or false.
                    val value = IPCSPManager.preferences
                        .getBoolean(key, false)
                    MLog.info(TAG, "KEY_MUSIC_LOUDNESSINSURER_UPDATE_ENABLE get:$value")
                    GsonUtils.toJson(value)
                }
                // 只把跨进程SP中的值通知给监听者，返回默认值
                "AutoVolumeMethods" -> {
                    updateListener?.invoke(
                        IPCSPManager.preferences.getString(key, "")
                    )
                    // Returns the caller's default, or "" when that is null; the stored value
                    // reaches callers only through the listener.
                    defaultValue ?: ""
                }

                else -> {
                    // Gson encodes the stored string as a JSON string, so abc becomes "abc" with
                    // quotes; the listener receives the same encoded value that is returned.
                    val resJson = runBlocking {
                        GsonUtils.toJson(SimpleMMKV.mmkv.getString(key, defaultValue))
                    }
                    updateListener?.invoke(resJson)
                    resJson
                }
            }
        }
    }
}
