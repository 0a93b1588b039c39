/*
 * Asks the server, via the CheckUploadLog command, whether this client should upload its logs, and
 * starts an immediate upload when told to. pullUpload reads the current uin and then, on a
 * NetworkClient background coroutine, builds the request and picks the OpenAPI URL from the devops
 * flag and channel. It parses the JSON reply into CheckUploadLogResp. Any exception during the
 * request or parsing becomes a response with ret and subRet set to -1 and a message naming the
 * kind of failure. Only a successful reply with needUpload equal to 1 hands off to
 * LogUploadHelper.uploadNow, whose result is only logged.
 */
package com.tencent.qqmusic.openapisdk.core.log

import android.content.Context
import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.CgiConfig
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.log.LogUploadHelper
import com.tencent.qqmusic.qplayer.log.scheduler.LogType
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object LogPullUploadHelper {
    private const val TAG = "LogPullUploadHelper"

    /**
     * 向服务端查询是否需要上传日志，需要时立即上传
     */
    fun pullUpload(context: Context?) {
        // Without a context no upload can start, so the check stops here before any network work.
        if (context == null) {
            MLog.info(TAG, "pull upload context null")
            return
        }

        // The uin is read on the calling thread before the background launch and is used only in
        // log lines.
        val uid = CgiConfig.uinProvider.invoke()
        NetworkClient.launchOnBg({
            val req = BaseOPIPostRequestBuilder().setCmd("CheckUploadLog").build()
            val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            // The blocking request runs inside this block and resumes at once, so the coroutine
            // receives either the parsed reply or the built failure object.
            val resp = suspendCancellableCoroutine<CheckUploadLogResp> { continuation ->
                val response = try {
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(url, req, false, true, 0, "CheckUploadLog"),
                        CheckUploadLogResp::class.java
                    )
                } catch (e: Exception) {
                    if (!LogUtil.isInBlackList("CheckUploadLog")) {
                        QLog.error(
                            "NetworkClient",
                            "[doGetString] fail! method: CheckUploadLog, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                            e
                        )
                    }
                    // 请求失败时返回带错误码的空响应
                    val failed = GsonHelper.fromJson("{}", CheckUploadLogResp::class.java)!!.apply {
                        ret = -1
                        subRet = -1
                    }
                    // Parse errors and timeouts get their own message text; for example, a
                    // SocketTimeoutException yields the timeout message, and any other exception
                    // falls to the generic text.
                    failed.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                        is SocketTimeoutException -> "接口请求超时: ${e.message}"
                        else -> "请求失败: ${e.message}"
                    }
                    failed
                }
                continuation.resume(response!!)
            }
            MLog.info(TAG, "resp: $resp,uid:$uid")
            if (resp.isSuccess()) {
                // needUpload is nullable, and both null and 0 skip the upload.
                if (resp.needUpload == 1) {
                    MLog.info(TAG, "start uploadLogNow $uid")
                    LogUploadHelper.uploadNow(context, LogType.PullLog.title) { status, msg, uin ->
                        MLog.info(TAG, "pull upload log uin:$uin,code:$status,$msg")
                    }
                }
            }
        })
    }
}
