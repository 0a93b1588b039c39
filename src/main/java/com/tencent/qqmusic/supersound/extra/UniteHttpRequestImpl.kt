/*
 * Forwards a module and method request synchronously to the player service and returns the JSON
 * reply through the callback. A shared Gson parses the reply directly, or, when the reply begins
 * with @, parses the file whose path follows the @. On success the callback receives the code and
 * the data object, and any exception yields -1 with an empty string. In every case the sound
 * manager is re-initialised afterwards.
 */
package com.tencent.qqmusic.supersound.extra

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.supersound.SuperSoundConfigure
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundManager
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import java.io.File

/**
 * [SuperSoundConfigure.UniteHttpRequest] implement
 *
 * 音效请求代理实现类
 *
 */
class UniteHttpRequestImpl : SuperSoundConfigure.UniteHttpRequest {
    companion object {
        private const val TAG = "UniteHttpRequestImpl"

        private const val syn_file_flag = "@"

        private val gson = Gson()
    }


    private fun readResultFromFile(fileFullPath: String): String {
        val file = File(fileFullPath)
        return file.readText()
    }

    override fun requestUnite(module: String?, method: String?, content: String?, uniteHTTPRequestCallback: SuperSoundConfigure.UniteHTTPRequestCallback?) {
        try {
            val result = QQPlayerServiceNew.getSpecialNeedInterface().requestUniteSync(module, method, content)
            MLog.i(TAG, result)
            // 以 syn_file_flag 开头时,结果存放在其后路径所指的文件中
            val resultType = if (result != null && result.startsWith(syn_file_flag)) {
                // For example, a result of @/x/r.json reads and parses the file /x/r.json.
                gson.fromJson(readResultFromFile(result.removePrefix(syn_file_flag)), JsonObject::class.java)
            } else {
                // Gson returns null for a null result. That case, like a reply without a code or
                // data field, throws at the callback line and is reported as -1.
                gson.fromJson(result, JsonObject::class.java)
            }

            //请求完成,告诉他有结果了
            uniteHTTPRequestCallback?.onUniteRequestFinished(
                    resultType["code"].asInt, resultType.getAsJsonObject("data").toString())
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/supersound/extra/UniteHttpRequestImpl", "requestUnite")
            MLog.i(TAG, e.toString())

            //请求失败,前面是code后面是结果,错误码给 -1
            uniteHTTPRequestCallback?.onUniteRequestFinished(-1, "")
        } finally {
            // This runs after both outcomes, including when the callback itself throws.
            SuperSoundManager.getInstance().reInitAfterConfigUpdate()
        }
    }

}
