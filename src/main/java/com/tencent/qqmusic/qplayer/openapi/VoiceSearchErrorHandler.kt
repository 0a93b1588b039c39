/*
 * Adapts a Throwable handler into a voice-search callback: any error becomes a failed
 * OpenApiResponse built from the exception and delivered via NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.MusicSkillResult
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class VoiceSearchErrorHandler(private val callback: (c: OpenApiResponse<MusicSkillResult>) -> Unit) :
    (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
