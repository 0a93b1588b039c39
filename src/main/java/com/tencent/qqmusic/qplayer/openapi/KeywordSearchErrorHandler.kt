/*
 * Turns an error thrown during a keyword search into an error response for the caller's callback,
 * after first sending a failed-search report for that keyword.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SearchResult
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.report.SearchReport

internal class KeywordSearchErrorHandler(
    private val keyword: String,
    private val callback: (OpenApiResponse<SearchResult>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        SearchReport.newFailedSearch(keyword).report()
        // The callback is not called directly; the response goes to it through
        // NetworkClient.onReturn.
        NetworkClient.onReturn(
            callback,
            NetworkClient.createResponseFromException(it)
        )
    }
}
