/*
 * Adapts a role-list callback into a Throwable handler: a thrown error becomes an error response
 * through NetworkClient.createResponseFromException and is delivered by NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIAccompanyRole
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class AiAccompanyRoleListErrorHandler(private val callback: (OpenApiResponse<List<AIAccompanyRole>>) -> Unit) :
    (Throwable) -> Unit {
        override fun invoke(th: Throwable) {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(th))
        }
    }
