/*
 * Error handler for the song play-URL request. It builds a failure response from the Throwable
 * with NetworkClient.createResponseFromException and passes it to the map-typed callback through
 * NetworkClient.onReturn, matching the response type that the success path delivers.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiGlobalAccompanySongRoleList
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * Function1<Throwable, Unit> impl of OpenApiImpl.getGlobalAiAccompanySongPlayUrl's catch handler
 */
internal class OpenApiImplGetGlobalAiAccompanySongPlayUrlOnError(
    @JvmField
    val callback: Function1<OpenApiResponse<Map<Long, AiGlobalAccompanySongRoleList>>, Unit>,
) : Function1<Throwable, Unit> {

    override fun invoke(firstArgument: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(firstArgument))
    }
}
