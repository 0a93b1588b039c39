/*
 * Turns a Throwable from phone login into a failure response via NetworkClient and delivers it to
 * the stored callback through onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class PhoneLoginErrorHandler(
    private val callback: (OpenApiResponse<PhoneLoginInfo>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(
            callback,
            NetworkClient.createResponseFromException(it)
        )
    }
}
