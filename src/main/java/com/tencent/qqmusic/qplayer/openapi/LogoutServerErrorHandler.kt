/*
 * Returns a handler that reports each thrown exception to the callback through
 * createResponseFromException.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal fun logoutServerErrorHandler(callback: CALLBACK<Boolean>): ERR_HANDLER = { e: Throwable ->
    NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e))
}
