/*
 * Asks a remote service whether this device may go live, using the device UUID and phone model,
 * and returns the answer as a Boolean. checkDeviceSupportLive switches to the injected dispatcher
 * and tags the thread's traffic. It then turns the callback-based Network.requestAsync into a
 * suspension that one callback resumes. Every failure path yields false rather than throwing.
 */
package com.alibaba.wow.broadcast.repository

import android.net.TrafficStats
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.network.mtop.data.MTopRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

/**
 * ioDispatcher can be injected so callers can supply another context; it defaults to
 * Dispatchers.IO.
 */
class NetWorkRepository(
    private val ioDispatcher: CoroutineContext = Dispatchers.IO
) {

    suspend fun checkDeviceSupportLive(): Boolean = withContext(ioDispatcher) {
        // Tag this thread's network traffic for traffic statistics
        TrafficStats.setThreadStatsTag(268435465)
        // The finally clears the tag whether the coroutine resumes normally, is cancelled or
        // throws.
        try {
            suspendCancellableCoroutine<Boolean> { continuation ->
                if (RuntimeAPI.getDeviceInfo().UUID.isNullOrEmpty()) {
                    continuation.resume(false)
                    return@suspendCancellableCoroutine
                }

                RuntimeAPI.getDeviceInfo().UUID?.let {
                    val params = mutableMapOf<String, Any?>(
                        "uuid" to it,
                        "phoneModel" to Build.getMODEL()
                    )


                    LogUtils.d(TAG, "checkDeviceSupportLive params:$params")

                    // One of these two methods resumes the continuation, which ends the
                    // suspension.
                    val callback = object : Callback<String> {
                        override fun onSuccess(value: String) {
                            LogUtils.d(TAG, "checkDeviceSupportLive onSuccess:$value")
                            // Only the exact, case-sensitive body "true" counts as supported;
                            // "TRUE" or "1" give false.
                            continuation.resume("true".equals(value))
                        }

                        override fun onFailure(errorCode: String, errorMessage: String) {
                            LogUtils.d(TAG, "checkDeviceSupportLive onFailure:$errorCode, $errorMessage")
                            // Errors become false, so callers cannot tell "unsupported" from
                            // "request failed".
                            continuation.resume(false)
                        }
                    }
                    val request = MTopRequest.Builder()
                        .apiName("mtop.alibaba.genie.devicebizservice.checkphonemodel")
                        .params(params)
                        .method("POST")
                        .build()

                    Network.requestAsync(request, callback)
                }
            }
        } finally {
            TrafficStats.clearThreadStatsTag()
        }
    }

    companion object {
        private const val TAG = "PublisherNetWorkRepository"
    }
}
