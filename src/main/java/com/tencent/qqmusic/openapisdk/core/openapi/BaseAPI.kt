/*
 * Declares a call that gives an operation a BaseAPI and a response consumer, then returns an
 * OpenApiResponse.
 */
package com.tencent.qqmusic.openapisdk.core.openapi

interface BaseAPI {

    @Throws(InterruptedException::class)
    fun <dataType> execute(
        operation: (
            baseAPI: BaseAPI,
            consumer: (OpenApiResponse<dataType>) -> Unit
        ) -> Unit
    ): OpenApiResponse<dataType>

}
