/*
 * Lets a sound-effect config failure reach the caller as data. The Throwable becomes an
 * OpenApiResponse through createResponseFromException, and onReturn delivers it to the list
 * callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class OpenApiImplFetchSoundEffectConfigErrorHandler(
    private val callback: (OpenApiResponse<List<SoundEffectItem>>) -> Unit,
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e))
    }
}
