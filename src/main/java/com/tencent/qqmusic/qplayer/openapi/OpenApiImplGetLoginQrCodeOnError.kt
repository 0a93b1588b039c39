/*
 * Error handler for the login QR-code request. It builds a failure response from the Throwable
 * and, like the success path, notifies the QR-code listener first and then the result callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.LoginQRCode
import com.tencent.qqmusic.qplayer.openapi.internal.NoopGetQrCodeCallbackCaller
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * Function1<Throwable, Unit> impl of OpenApiImpl.getLoginQrCode's catch handler
 */
internal class OpenApiImplGetLoginQrCodeOnError(
    @JvmField
    val loginCallback: NoopGetQrCodeCallbackCaller,
    @JvmField
    val callback: Function1<OpenApiResponse<LoginQRCode?>, Unit>,
) : Function1<Throwable, Unit> {

    override fun invoke(firstArgument: Throwable) {
        loginCallback.onQrCodeResponse(NetworkClient.createResponseFromException(firstArgument))
        // createResponseFromException is called once for each receiver rather than reusing a
        // single result.
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(firstArgument))
    }
}
