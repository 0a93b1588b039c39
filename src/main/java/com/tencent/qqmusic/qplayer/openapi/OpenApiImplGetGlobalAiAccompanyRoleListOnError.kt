/*
 * Error handler for the AI accompany role-list request. It turns a Throwable into an
 * OpenApiResponse with NetworkClient.createResponseFromException and delivers it to the callback
 * through NetworkClient.onReturn, so a failure reaches the caller in the same response type as a
 * success.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIGlobalAccompanyRole
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * Function1<Throwable, Unit> impl of OpenApiImpl.getGlobalAiAccompanyRoleList's catch handler
 */
internal class OpenApiImplGetGlobalAiAccompanyRoleListOnError(
    @JvmField
    val callback: Function1<OpenApiResponse<List<AIGlobalAccompanyRole>>, Unit>,
) : Function1<Throwable, Unit> {

    override fun invoke(firstArgument: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(firstArgument))
    }
}
