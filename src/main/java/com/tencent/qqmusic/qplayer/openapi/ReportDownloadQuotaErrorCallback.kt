/*
 * Wraps a download-quota report callback as a Throwable handler, so a failure reaches the caller
 * as an OpenApiResponse that NetworkClient builds from the exception and delivers through
 * onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.model.ReportDownloadQuotaResp
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class ReportDownloadQuotaErrorCallback(
    private val callback: (OpenApiResponse<ReportDownloadQuotaResp>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }

}
