/*
 * When invoked with a Throwable, reports a failed search for its keyword, then hands the callback
 * an error response that NetworkClient builds from the exception. It fits wherever a (Throwable)
 * -> Unit is expected.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SearchResult
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.report.SearchReport

class SearchErrorHandler(private val keyword: String, private val callback: (OpenApiResponse<SearchResult>) -> Unit) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        SearchReport.newFailedSearch(keyword).report()
        NetworkClient.let { networkClient ->
            networkClient.onReturn(callback, networkClient.createResponseFromException(it))
        }
    }
}
