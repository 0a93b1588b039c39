/*
 * Wraps two device-scoped Mtop POST calls as suspend functions, turning the network library's
 * callbacks into one resumed value. Both calls read the current device UUID from DeviceService and
 * send it with a fixed business code. They resume with null on a missing UUID, a null body or a
 * failure callback. The token call parses the body into LiveTalkStsToken; the subscribe call
 * returns the raw body string. Callers must run inside a coroutine and treat null as failure.
 */
package com.alibaba.wow.livetalk

import com.alibaba.fastjson2.JSON
import com.alibaba.wow.commonservice.device.DeviceService
import com.alibaba.wow.livetalk.utils.TraceLog
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.network.mtop.data.MTopRequest
import com.alibaba.wow.router.OService
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * LiveTalk 相关 Mtop 接口
 */
object LiveTalkMtop {
    private const val TAG = "LiveTalkMtop"
    private const val BIZ_CODE = "LIVETALK"

    // Mtop API 名称
    private const val API_GENERATE_TOKEN = "mtop.alibaba.genie.liveservice.generatetoken"
    private const val API_NOTIFY_SUBSCRIBE = "mtop.alibaba.genie.liveservice.notifysubscribe"


    /**
     * Suspends until the network callback fires, and each path resumes exactly once, since
     * suspendCoroutine throws if resumed twice. If no callback ever arrives, the caller stays
     * suspended.
     */
    suspend fun generateTokenSuspend(): LiveTalkStsToken? = suspendCoroutine { cont ->
        val deviceService = OService.getService(DeviceService::class.java)
        val currentUuid = deviceService?.currentDeviceUuid ?: ""
        // A missing DeviceService also yields an empty UUID, so in both cases the call returns
        // null without sending a request.
        if (currentUuid.isEmpty()) {
            TraceLog.e(TAG, "[generateTokenSuspend] uuid is empty")
            cont.resume(null)
            return@suspendCoroutine
        }

        // The request body is the fixed business code plus the device UUID, and the same pair is
        // logged on the next line.
        val params = HashMap<String, Any>().apply {
            put("bizCode", BIZ_CODE)
            put("uuid", currentUuid)
        }
        TraceLog.i(TAG, "[generateTokenSuspend] params: $params")

        val mtopRequest = MTopRequest.Builder().apiName(API_GENERATE_TOKEN)
            .needEcode(false)
            .params(params)
            .method("POST")
            .build()

        Network.requestAsync(mtopRequest, object : Callback<String> {
            override fun onSuccess(result: String?) {
                TraceLog.i(TAG, "[generateTokenSuspend] onSuccess")
                if (result == null) {
                    cont.resume(null)
                    return
                }
                try {
                    // Any parse Exception becomes null instead of escaping from the network
                    // callback.
                    val token = JSON.parseObject(result, LiveTalkStsToken::class.java)
                    cont.resume(token)
                    return
                } catch (e: Exception) {
                    TraceLog.e(TAG, "[generateTokenSuspend] parse error: ${e.message}")
                    cont.resume(null)
                    return
                }
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                TraceLog.i(TAG, "[generateTokenSuspend] onFailure errorCode: $errorCode errorMessage: $errorMessage")
                cont.resume(null)
                return
            }
        })
    }

    /**
     * Follows the same flow as the token request but resumes with the unparsed response string.
     */
    suspend fun notifySubscribeSuspend(): String? = suspendCoroutine { cont ->
        val deviceService = OService.getService(DeviceService::class.java)
        val currentUuid = deviceService?.currentDeviceUuid ?: ""
        if (currentUuid.isEmpty()) {
            TraceLog.e(TAG, "[notifySubscribeSuspend] uuid is empty")
            cont.resume(null)
            return@suspendCoroutine
        }

        val params = HashMap<String, Any>().apply {
            put("bizCode", BIZ_CODE)
            put("uuid", currentUuid)
        }
        TraceLog.i(TAG, "[notifySubscribeSuspend] params: $params")

        val mtopRequest = MTopRequest.Builder().apiName(API_NOTIFY_SUBSCRIBE)
            .needEcode(false)
            .params(params)
            .method("POST")
            .build()

        Network.requestAsync(mtopRequest, object : Callback<String> {
            override fun onSuccess(result: String?) {
                TraceLog.i(TAG, "[notifySubscribeSuspend] onSuccess")
                if (result == null) {
                    cont.resume(null)
                    return
                }
                try {
                    // The body is returned as-is, so callers parse it themselves if needed.
                    cont.resume(result)
                } catch (e: Exception) {
                    TraceLog.e(TAG, "[notifySubscribeSuspend] parse error: ${e.message}")
                    cont.resume(null)
                }
            }

            // Failures resume with null, so a caller cannot tell a network error from an empty
            // UUID; only the log keeps the error code and message.
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                TraceLog.i(TAG, "[notifySubscribeSuspend] onFailure errorCode: $errorCode errorMessage: $errorMessage")
                cont.resume(null)
            }
        })
    }
}
