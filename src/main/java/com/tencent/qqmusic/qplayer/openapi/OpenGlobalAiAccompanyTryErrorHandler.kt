/*
 * Turns a thrown error into an OpenApiResponse<Unit> with
 * NetworkClient.createResponseFromException and delivers it through NetworkClient.onReturn, the
 * same route the trial call uses for its results.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

class OpenGlobalAiAccompanyTryErrorHandler(val callback: (OpenApiResponse<Unit>) -> Unit) :
    (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        val exceptionResp = NetworkClient.createResponseFromException<Unit>(error)
        NetworkClient.onReturn(callback, exceptionResp)
    }
}
